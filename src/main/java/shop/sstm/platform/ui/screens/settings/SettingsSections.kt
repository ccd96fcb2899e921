/*
 * The profile hub's settings panes: theme mode, biometric credentials checked with the server,
 * the app-update check against the server's latest version, and the user's notification
 * preferences kept on the server.
 */
package shop.sstm.platform.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import shop.sstm.platform.BuildConfig
import shop.sstm.platform.SstmApplication
import shop.sstm.platform.data.model.NotificationPrefs
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.data.session.ThemeMode
import shop.sstm.platform.ui.components.SstmCard
import shop.sstm.platform.ui.theme.ErrorRed
import shop.sstm.platform.ui.theme.GoldSoft
import shop.sstm.platform.ui.theme.TextBright
import shop.sstm.platform.ui.theme.TextMuted

/**
 * Shows SYSTEM until the store's flow first emits; a chip tap only launches setMode, and the
 * selected chip moves when the flow emits the stored mode back.
 */
@Composable
fun AppearanceSection(app: SstmApplication) {
    val scope = rememberCoroutineScope()
    val mode by app.themeModeStore.mode.collectAsState(initial = ThemeMode.SYSTEM)
    SstmCard {
        Text("حالت نمایش", color = GoldSoft)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pair maps a ThemeMode to its chip label, and this list order is the chips'
            // order on screen.
            listOf(ThemeMode.LIGHT to "روز", ThemeMode.DARK to "شب", ThemeMode.SYSTEM to "سیستم").forEach { (m, label) ->
                FilterChip(
                    selected = mode == m,
                    onClick = { scope.launch { app.themeModeStore.setMode(m) } },
                    label = { Text(label) },
                )
            }
        }
    }
}

/**
 * Verifies the typed username and password with the server and, only if the server answers ok,
 * hands them to onEnable; whether biometric login counts as on comes from hasSavedCredentials, not
 * from this section's own state.
 */
@Composable
fun BiometricSecuritySection(
    repository: SignalRepository,
    hasSavedCredentials: Boolean,
    onEnable: (String, String) -> Unit,
    onReset: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    SstmCard {
        Text(if (hasSavedCredentials) "ورود بایومتریک فعال است." else "ورود بایومتریک فعال نیست.", color = TextBright)
        OutlinedTextField(username, { username = it }, label = { Text("نام کاربری") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(
            password, { password = it }, label = { Text("رمز عبور") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth(),
        )
        error?.let { Text(it, color = ErrorRed) }
        // busy keeps the button disabled while a check runs, so repeated taps don't send
        // overlapping verifyPassword calls.
        Button(enabled = !busy, onClick = {
            if (username.isBlank() || password.isBlank()) {
                // Blank fields are rejected here with a message and no network call; the tap ends
                // at the return below.
                error = "نام کاربری و رمز عبور را وارد کنید."
                return@Button
            }
            scope.launch {
                busy = true
                // The username is trimmed for both the check and onEnable, so the name enabled is
                // the one verified; the password goes as typed. A rejection shows the server's
                // error or a default, and a thrown exception shows its message or a
                // connection-error text.
                runCatching { repository.verifyPassword(username.trim(), password) }
                    .onSuccess { r ->
                        if (r.ok) { error = null; onEnable(username.trim(), password) }
                        else error = r.error ?: "نام کاربری یا رمز نادرست است."
                    }
                    .onFailure { error = it.message ?: "خطا در ارتباط" }
                // Set after the whole chain, so busy clears after success, rejection and exception
                // alike, since runCatching catches the failure.
                busy = false
            }
        }) { Text("فعال‌سازی بایومتریک") }
        // The remove action is offered only when saved credentials exist.
        if (hasSavedCredentials) TextButton(onClick = onReset) { Text("حذف اطلاعات ذخیره‌شده") }
    }
}

/**
 * Checks once per entry into composition. A server version_code above BuildConfig.VERSION_CODE
 * gives the update message with both version names; equal or lower reads as up to date, e.g.
 * server 42 against installed 41 offers the newer version. showHeader only hides the title line.
 */
@Composable
fun OtaUpdateSection(repository: SignalRepository, app: SstmApplication, showHeader: Boolean = true) {
    var status by remember { mutableStateOf("در حال بررسی…") }
    LaunchedEffect(Unit) {
        status = runCatching { repository.latestAppVersion() }.fold(
            onSuccess = { v ->
                if (v.version_code > BuildConfig.VERSION_CODE) "نسخهٔ ${v.version_name} موجود است (نسخهٔ فعلی ${BuildConfig.VERSION_NAME})."
                else "برنامه به‌روز است (${BuildConfig.VERSION_NAME})."
            },
            onFailure = { "بررسی بروزرسانی ناموفق بود: ${it.message}" },
        )
    }
    SstmCard {
        if (showHeader) Text("بروزرسانی اپ", color = GoldSoft)
        Text(status, color = TextBright)
    }
}

@Composable
fun NotificationSettingsSection(user: UserSession, repository: SignalRepository, app: SstmApplication) {
    val scope = rememberCoroutineScope()
    var prefs by remember { mutableStateOf<NotificationPrefs?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on user_id, so a different user reloads the prefs; a failed load leaves prefs null,
    // and the error replaces the loading text.
    LaunchedEffect(user.user_id) {
        runCatching { repository.notificationPrefs() }.onSuccess { prefs = it }.onFailure { error = it.message }
    }
    // prefs changes only to what the server returns from the save, so a switch moves after the
    // round trip; on failure it keeps its old position and the error shows below.
    fun save(next: NotificationPrefs) {
        scope.launch {
            runCatching { repository.saveNotificationPrefs(next) }
                .onSuccess { prefs = it; error = null }
                .onFailure { error = it.message ?: "ذخیره ناموفق بود." }
        }
    }
    SstmCard {
        val current = prefs
        if (current == null) {
            Text(error ?: "در حال بارگذاری…", color = TextMuted)
        } else {
            // Each switch sends a copy of the current prefs with one field changed, so the other
            // field goes back unchanged.
            PrefRow("هشدار سیگنال", current.signal_alerts) { save(current.copy(signal_alerts = it)) }
            PrefRow("نوتیف زنده", current.live_push) { save(current.copy(live_push = it)) }
            error?.let { Text(it, color = ErrorRed) }
        }
    }
}

@Composable
private fun PrefRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = TextBright)
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
