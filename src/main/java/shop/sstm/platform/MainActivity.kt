/*
 * The launcher activity: applies SstmTheme in the saved theme mode, loads the user session from
 * the server and hosts the screens: the main shell, the profile hub and the "my channel" screen.
 * Logging out ends the session on the server and returns to the start (the session load).
 */
package shop.sstm.platform

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.data.remote.PlatformHosts
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.data.session.ThemeMode
import shop.sstm.platform.ui.components.SstmScreenBackground
import shop.sstm.platform.ui.screens.orders.SelfOrderScreen
import shop.sstm.platform.ui.screens.profile.ProfileHubScreen
import shop.sstm.platform.ui.screens.shell.MainShellScreen
import shop.sstm.platform.ui.theme.SstmTheme

/**
 * Builds one SignalRepository per onCreate on top of the application's cookie jar, so a recreated
 * activity still sends the stored session cookies; the theme flow and the repository are the only
 * inputs handed to the composition.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the manifest's application class is not
        // SstmApplication.
        val app = application as SstmApplication
        val repository = SignalRepository(PlatformHosts.baseUrl, app.cookieJar)
        setContent {
            // SYSTEM is shown until the DataStore's first emission, which is also the store's own
            // default, so a fresh install shows no theme flicker.
            val mode by app.themeModeStore.mode.collectAsState(initial = ThemeMode.SYSTEM)
            SstmTheme(mode = mode) { AppNavigation(repository) }
        }
    }
}

/** Routes between the first commit's screens; "shell" and "profile" are internal, the rest come from onNavigate. */
@Composable
private fun AppNavigation(repository: SignalRepository) {
    // Scope tied to this composition, used by logout so its network call outlives the click but
    // not the screen.
    val scope = rememberCoroutineScope()
    var user by remember { mutableStateOf<UserSession?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Key of the LaunchedEffect below; each increment cancels any running load and starts a new
    // session load.
    var attempt by remember { mutableIntStateOf(0) }
    var route by remember { mutableStateOf("shell") }
    // Any exception from currentUser, such as a network error, a non-2xx status or an empty reply,
    // becomes the error text; user is left as it was, so on the first load it stays null and the
    // retry button appears.
    LaunchedEffect(attempt) {
        runCatching { repository.currentUser() }
            .onSuccess { user = it; error = null }
            .onFailure { error = it.message ?: "خطا در اتصال" }
    }
    // Local copy so the null check smart-casts; the delegated state property itself cannot be
    // smart-cast.
    val current = user
    if (current == null) {
        SstmScreenBackground {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                val message = error
                // Clearing error before incrementing attempt makes the spinner show again while
                // the retry runs.
                if (message == null) CircularProgressIndicator()
                else Button(onClick = { error = null; attempt++ }) { Text("تلاش دوباره · $message") }
            }
        }
        // Nothing below composes until a user is loaded.
        return
    }
    // Only the my-channel target changes the route; every other target string leaves the current
    // screen as it is.
    val onNavigate: (String) -> Unit = { to -> if (to == "signaling/my-channel") route = to }
    val logout: () -> Unit = {
        scope.launch {
            // A failed server logout is ignored; the local state is reset either way.
            runCatching { repository.logout() }
            // A null user brings back the loading view on the next recomposition.
            user = null
            // Reset so the next signed-in user lands on the main shell, not the screen logout came
            // from.
            route = "shell"
            // Starts a fresh session load after logout.
            attempt++
        }
    }
    // Any route other than the two named ones, "shell" included, shows the main shell.
    when (route) {
        "profile" -> ProfileHubScreen(
            current, true, repository,
            onNavigate = onNavigate,
            onOpenFullProfile = {},
            onLogout = logout,
            onUserUpdated = { user = it },
            onBackFromHub = { route = "shell" },
        )
        "signaling/my-channel" -> SelfOrderScreen(
            repository,
            analystAdminId = current.admin_id,
            onBack = { route = "profile" },
            onCreated = {},
        )
        else -> MainShellScreen(
            current, true, repository,
            onNavigate = onNavigate,
            onOpenProfile = { route = "profile" },
            onLogout = logout,
            onUserUpdated = { user = it },
        )
    }
}
