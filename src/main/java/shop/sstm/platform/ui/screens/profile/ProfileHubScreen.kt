/*
 * Renders the profile hub: a header, an optional status card and an animated area that swaps
 * between the hub list and the settings panes named by the local pane state. Quick links on the
 * hub list set that state, and both the back handler and the header's menu button return it to
 * Hub. A launched effect resolves the avatar URL and passes it to the section caches. The security
 * pane's callbacks write the application's credential store and report through the shared message
 * state, and logout only calls onLogout after a confirmation dialog.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.sstm.platform.SstmApplication
import shop.sstm.platform.data.cache.SectionAssetCache
import shop.sstm.platform.data.cache.SectionWarmCache
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.ui.components.GlassOrbitalShellHeader
import shop.sstm.platform.ui.components.SstmCard
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.components.SstmFeatureOrb
import shop.sstm.platform.ui.components.SstmShellHeaderBar
import shop.sstm.platform.ui.screens.settings.AppearanceSection
import shop.sstm.platform.ui.screens.settings.BiometricSecuritySection
import shop.sstm.platform.ui.screens.settings.NotificationSettingsSection
import shop.sstm.platform.ui.screens.settings.OtaUpdateSection
import shop.sstm.platform.ui.theme.ErrorRed
import shop.sstm.platform.ui.theme.GoldSoft
import shop.sstm.platform.ui.theme.SuccessGreen

/**
 * Navigation outside the hub goes through the caller's callbacks, while switching panes stays
 * inside this composable. initialPane is read only when the pane state is first remembered, so
 * changing it on a later recomposition does not move the screen.
 */
@Composable
fun ProfileHubScreen(
    user: UserSession,
    socketConnected: Boolean,
    repository: SignalRepository,
    onNavigate: (String) -> Unit,
    onOpenFullProfile: () -> Unit,
    onLogout: () -> Unit,
    onUserUpdated: (UserSession) -> Unit = {},
    onOpenWallet: () -> Unit = {},
    initialPane: ProfileHubPane = ProfileHubPane.Hub,
    onBackFromHub: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // The cast assumes the application object is SstmApplication; its credentialStore backs the
    // biometric flag and the security callbacks below.
    val app = context.applicationContext as SstmApplication
    var pane by remember { mutableStateOf(initialPane) }
    val avatarUrl = remember { mutableStateOf<String?>(null) }
    // Read once when first remembered; after that only onEnable and onReset in the security pane
    // change it, so it follows the store only through those two paths.
    val hasBiometric = remember { mutableStateOf(app.credentialStore.hasAny()) }
    val showLogoutConfirm = remember { mutableStateOf(false) }
    val logoutLoading = remember { mutableStateOf(false) }
    // hubMessage and hubError feed the status card above the pane area; blank or null values hide
    // their line.
    val hubMessage = remember { mutableStateOf<String?>(null) }
    val hubError = remember { mutableStateOf<String?>(null) }
    // Falls back from full_name to username and then to a fixed placeholder, so the hero always
    // receives a non-null name.
    val name = user.full_name ?: user.username ?: "کاربر"

    // Keyed on the avatar and both ids, so a new avatar or a different account re-resolves the
    // URL; an unrelated field change does not restart it.
    LaunchedEffect(user.avatar_url, user.admin_id, user.user_id) {
        avatarUrl.value = repository.absoluteMediaUrl(user.avatar_url)
        SectionWarmCache.markChromeWarmed("profile_hub")
        // Both the resolved absolute URL and the raw stored value are pinned under the same key,
        // so either form of the avatar address is covered.
        SectionAssetCache.pinUrls(
            context,
            "profile_hub_avatar",
            listOf(avatarUrl.value, user.avatar_url),
        )
    }

    // Back from a sub-pane returns to the hub; from the hub it is handed to the caller.
    BackHandler(enabled = pane != ProfileHubPane.Hub || onBackFromHub != null) {
        // On the hub back is intercepted only if onBackFromHub is given; otherwise it goes on to
        // the activity.
        when (pane) {
            ProfileHubPane.Hub -> onBackFromHub?.invoke()
            else -> pane = ProfileHubPane.Hub
        }
    }

    // Confirming closes the dialog and sets logoutLoading before onLogout runs, so the hub's
    // logout button switches to its in-progress label straight away.
    if (showLogoutConfirm.value) {
        AlertDialog(
            onDismissRequest = { showLogoutConfirm.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutConfirm.value = false
                    logoutLoading.value = true
                    onLogout()
                }) {
                    Text("تأیید")
                }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutConfirm.value = false }) {
                    Text("انصراف")
                }
            },
            title = { Text("خروج از حساب", color = ErrorRed) },
            text = { Text("خروج باعث پاک شدن اطلاعات ذخیره‌شده نمی‌شود. ادامه می‌دهید؟") },
        )
    }

    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 16.dp)
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The hub gets the larger orbital header; every other pane gets the compact header bar
        // with a menu button that returns to Hub.
        if (pane == ProfileHubPane.Hub) {
            GlassOrbitalShellHeader(
                user = user,
                repository = repository,
                onOpenProfile = onOpenFullProfile,
                onOpenWallet = onOpenWallet,
            )
            Spacer(Modifier.height(8.dp))
        } else {
            SstmShellHeaderBar(
                user,
                repository,
                onOpenWallet,
                onOpenFullProfile,
                socketConnected = socketConnected,
                trailingCenter = {
                    if (pane != ProfileHubPane.Hub) {
                        TextButton(onClick = { pane = ProfileHubPane.Hub }) {
                            Text("منو")
                        }
                    }
                },
            )
            Spacer(Modifier.height(8.dp))
        }

        val message = hubMessage.value
        val error = hubError.value
        // The card appears if either text is non-blank; the 4dp spacer is added only when both are
        // shown, so a lone error line has no gap above it.
        if (!message.isNullOrBlank() || !error.isNullOrBlank()) {
            SstmCard {
                if (!message.isNullOrBlank()) {
                    Text(message, color = SuccessGreen, style = MaterialTheme.typography.bodySmall)
                }
                if (!error.isNullOrBlank()) {
                    if (!message.isNullOrBlank()) Spacer(Modifier.height(4.dp))
                    Text(error, color = ErrorRed, style = MaterialTheme.typography.bodySmall)
                }
            }
            Spacer(Modifier.height(8.dp))
        }

        // weight(1f) gives the pane area whatever height is left after the header and status card.
        AnimatedContent(
            targetState = pane,
            modifier = Modifier.weight(1f),
            transitionSpec = {
                val forward = targetState != ProfileHubPane.Hub
                if (forward) {
                    // Moving away from Hub counts as forward: the new pane slides in from the left
                    // by a sixth of its width while the old one leaves to the right. At 600px wide
                    // that is a 100px offset each way, and the back branch mirrors the signs.
                    fadeIn() + slideInHorizontally { -it / 6 } togetherWith
                        fadeOut() + slideOutHorizontally { it / 6 }
                } else {
                    fadeIn() + slideInHorizontally { it / 6 } togetherWith
                        fadeOut() + slideOutHorizontally { -it / 6 }
                }
            },
            label = "profileHubPane",
        ) { current ->
            when (current) {
                ProfileHubPane.Hub -> LazyColumn(
                    contentPadding = PaddingValues(top = 4.dp, bottom = 96.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item {
                        GlassProfileHero(
                            user = user,
                            name = name,
                            onOpenProfile = onOpenFullProfile,
                            socketConnected = socketConnected,
                            avatarUrl = avatarUrl.value,
                        )
                    }
                    item {
                        Text(
                            "دسترسی سریع",
                            color = GoldSoft,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.titleSmall,
                            modifier = Modifier.padding(top = 4.dp),
                        )
                    }
                    item {
                        // onPickPane is the only way from the hub list into a sub-pane; it writes
                        // the same pane state that the back handler and menu button reset.
                        ProfileQuickLinks(
                            onNavigate = onNavigate,
                            onOpenWallet = onOpenWallet,
                            onPickPane = { pane = it },
                        )
                    }
                    item { HorizontalDivider(Modifier.padding(vertical = 4.dp)) }
                    item {
                        // The label reflects logoutLoading, while the click only opens the
                        // confirmation dialog; the actual logout happens in the dialog's confirm
                        // button.
                        GlassPrimaryButton(
                            label = if (logoutLoading.value) "در حال خروج…" else "خروج از حساب",
                            feature = SstmFeatureKind.LogoutHero,
                            modifier = Modifier.fillMaxWidth(),
                            onClick = { showLogoutConfirm.value = true },
                        )
                        Spacer(Modifier.height(24.dp))
                    }
                }
                ProfileHubPane.Security -> Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    PaneHeader(title = "امنیت", feature = SstmFeatureKind.SecurityHub)
                    // onEnable saves the credentials first, then raises the flag and replaces any
                    // earlier error with a success message. onReset clears the store and the flag
                    // but leaves the status card's text as it was.
                    BiometricSecuritySection(
                        repository = repository,
                        hasSavedCredentials = hasBiometric.value,
                        onEnable = { username, password ->
                            app.credentialStore.save(username, password)
                            hasBiometric.value = true
                            hubMessage.value = "بایومتریک ذخیره شد."
                            hubError.value = null
                        },
                        onReset = {
                            app.credentialStore.clear()
                            hasBiometric.value = false
                        },
                    )
                }
                ProfileHubPane.Appearance -> Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    PaneHeader(title = "ظاهر اپ", feature = SstmFeatureKind.AppUpdate)
                    // AppearanceSection, OtaUpdateSection and NotificationSettingsSection receive
                    // the application object, so their settings come from it rather than from
                    // state held in this screen.
                    AppearanceSection(app)
                }
                ProfileHubPane.Updates -> Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    PaneHeader(title = "بروزرسانی اپ", feature = SstmFeatureKind.AppUpdate)
                    OtaUpdateSection(repository, app, showHeader = false)
                }
                ProfileHubPane.Notifications -> Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    PaneHeader(title = "اعلان\u200cها", feature = SstmFeatureKind.Notifications)
                    NotificationSettingsSection(user, repository, app)
                }
                else -> {}
            }
        }
    }
}

@Composable
private fun PaneHeader(title: String, feature: SstmFeatureKind) {
    // Shared title row for the sub-panes: a 56dp feature orb, a 14dp gap, then the title in the
    // same gold ExtraBold styling the hub uses for its quick-access heading.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SstmFeatureOrb(feature = feature, size = 56.dp)
        Spacer(Modifier.width(14.dp))
        Text(
            title,
            color = GoldSoft,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}
