/*
 * The shell's header: the user's avatar (opens the profile), the switch-line antenna, the socket
 * status and the wallet button, with an optional centre slot. The orbital variant adds the brand
 * wordmark above it.
 */
package shop.sstm.platform.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.ui.theme.BgDark
import shop.sstm.platform.ui.theme.Gold
import shop.sstm.platform.ui.theme.SuccessGreen
import shop.sstm.platform.ui.theme.TextMuted

/**
 * Lays out, left to right, the avatar, the socket dot, the antenna, the centre slot and the wallet
 * button; the repository parameter is not read in this body.
 */
@Composable
fun SstmShellHeaderBar(
    user: UserSession,
    repository: SignalRepository,
    onOpenWallet: () -> Unit,
    onOpenProfile: () -> Unit,
    socketConnected: Boolean = false,
    trailingCenter: @Composable () -> Unit = {},
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Falls back from full name to username to "?", so the avatar always has a letter to show.
        val name = user.full_name ?: user.username ?: "?"
        // The semantics label gives the letter-only avatar a spoken name for accessibility
        // services.
        Box(
            Modifier.size(38.dp).clip(CircleShape).background(Gold)
                .semantics { contentDescription = "پروفایل" }
                .clickable(onClick = onOpenProfile),
            contentAlignment = Alignment.Center,
        ) { Text(name.take(1), color = BgDark, fontWeight = FontWeight.Bold) }
        // Green when socketConnected is true; with the default false the dot is muted.
        Box(Modifier.size(8.dp).clip(CircleShape).background(if (socketConnected) SuccessGreen else TextMuted))
        SwitchLineAntenna()
        // weight(1f) takes all remaining width, which centres the slot and pushes the wallet
        // button to the end.
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) { trailingCenter() }
        TextButton(onClick = onOpenWallet) { Text("کیف پول", fontSize = 13.sp) }
    }
}

/**
 * Takes onOpenProfile before onOpenWallet, the reverse of the bar's parameter order.
 */
@Composable
fun GlassOrbitalShellHeader(
    user: UserSession,
    repository: SignalRepository,
    onOpenProfile: () -> Unit,
    onOpenWallet: () -> Unit,
) {
    Column {
        GlassOrbitalBrandWordmark(fontSizeSp = 14f, compact = true)
        Spacer(Modifier.size(6.dp))
        // Arguments are passed by position in the bar's order, wallet then profile;
        // socketConnected and trailingCenter keep their defaults, so the dot is muted and the
        // centre is empty.
        SstmShellHeaderBar(user, repository, onOpenWallet, onOpenProfile)
    }
}
