/*
 * The profile hub's own pieces: the hero card with avatar and name, the quick links (the hub's
 * tiles, each opening its pane or route), and the primary button with a feature orb.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.ui.components.SstmCard
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.components.SstmFeatureOrb
import shop.sstm.platform.ui.theme.CardBorder
import shop.sstm.platform.ui.theme.GoldButtonBrush
import shop.sstm.platform.ui.theme.GoldSoft
import shop.sstm.platform.ui.theme.SuccessGreen
import shop.sstm.platform.ui.theme.TextBright
import shop.sstm.platform.ui.theme.TextMuted

/**
 * Fills the hero card, which is clickable as a whole and calls onOpenProfile. The display name
 * comes from name, not from user; the @ line appears only when username is non-null; the status
 * line switches text and colour (green or muted) on socketConnected; avatarUrl, when given, is
 * shown as small text rather than loaded as an image.
 */
@Composable
internal fun GlassProfileHero(
    user: UserSession,
    name: String,
    onOpenProfile: () -> Unit,
    socketConnected: Boolean,
    avatarUrl: String?,
) {
    SstmCard(Modifier.clickable(onClick = onOpenProfile)) {
        Text(name, color = TextBright, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
        user.username?.let { Text("@$it", color = GoldSoft) }
        Text(if (socketConnected) "آنلاین" else "آفلاین", color = if (socketConnected) SuccessGreen else TextMuted)
        avatarUrl?.let { Text(it, color = TextMuted, style = MaterialTheme.typography.labelSmall) }
    }
}

/** The hub's tiles; a tile that opens a pane hands it to [onPickPane]. */
@Composable
internal fun LazyItemScope.ProfileQuickLinks(
    onNavigate: (String) -> Unit,
    onOpenWallet: () -> Unit,
    onPickPane: (ProfileHubPane) -> Unit,
) {
    // Keyed on onPickPane, so a new callback from the caller yields a new hand-off instead of one
    // that still forwards to the old callback.
    val paneState = remember(onPickPane) { PaneHandOff(onPickPane) }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        ProfileHubAnalystApplyItem(onNavigate)
        ProfileHubWalletItem(onOpenWallet)
        // The four settings tiles take a MutableState of the pane rather than a callback;
        // PaneHandOff lets their writes reach onPickPane.
        ProfileHubSecurityItem(paneState)
        ProfileHubAppearanceItem(paneState)
        ProfileHubUpdatesItem(paneState)
        ProfileHubNotificationsItem(paneState)
    }
}

/** A pane state whose writes go to the hub's own pane choice. */
private class PaneHandOff(private val onPickPane: (ProfileHubPane) -> Unit) : MutableState<ProfileHubPane> {
    /**
     * Reads always give Hub and writes are never stored, only forwarded: setting Security calls
     * onPickPane(Security), and the next read still returns Hub.
     */
    override var value: ProfileHubPane
        get() = ProfileHubPane.Hub
        set(pane) = onPickPane(pane)

    override fun component1() = value
    /**
     * The setter from destructuring also assigns value, so a tile using (pane, setPane) forwards
     * to onPickPane as well.
     */
    override fun component2(): (ProfileHubPane) -> Unit = { value = it }
}

@Composable
internal fun GlassPrimaryButton(
    label: String,
    feature: SstmFeatureKind,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    // Clipping before the background keeps the gold brush inside the 18 dp corners, and clickable
    // before padding makes the 14 dp padding part of the touch area.
    Row(
        modifier.clip(shape).background(GoldButtonBrush).border(1.dp, CardBorder, shape)
            .clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SstmFeatureOrb(feature, size = 30.dp)
        Spacer(Modifier.width(10.dp))
        Text(label, color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Bold)
    }
}
