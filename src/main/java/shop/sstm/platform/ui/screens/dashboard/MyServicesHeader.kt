/*
 * Supplies a lazy-list item body that emits a section header followed by a muted subtitle, both
 * with fixed text, so only theme values can change the output.
 */
package shop.sstm.platform.ui.screens.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.theme.TextMuted
import shop.sstm.platform.ui.theme.sstmEnter

internal object MyServicesHeader {
    /**
     * Both children go straight into the item scope with no wrapping layout; only the subtitle
     * gets 2.dp of top padding, and the header uses the SecurityServices badge with delayMs 3.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(title = "مدیریت سرویس‌های من", badge = SstmFeatureKind.SecurityServices, modifier = Modifier.sstmEnter(delayMs = 3))
        Text(text = "سرویس‌های فعال شما با وضعیت زنده", modifier = Modifier.padding(top = 2.dp), color = TextMuted, style = MaterialTheme.typography.labelSmall)
    }
}
