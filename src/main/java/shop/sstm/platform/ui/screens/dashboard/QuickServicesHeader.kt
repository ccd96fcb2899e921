/*
 * Supplies a lazy-list item body that emits a section header with the NewSignal badge, followed by
 * a muted caption.
 */
package shop.sstm.platform.ui.screens.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.theme.TextMuted
import shop.sstm.platform.ui.theme.sstmEnter

internal object QuickServicesHeader {
    /**
     * delayMs 30 is the largest of these five blocks (3, 9, 3, 12, 30); the caption takes its
     * color from TextMuted and its style from labelSmall.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(title = "خدمات سریع", badge = SstmFeatureKind.NewSignal, modifier = Modifier.sstmEnter(delayMs = 30))
        Text(text = "سرویس‌های فعال و به‌زودی", color = TextMuted, style = MaterialTheme.typography.labelSmall)
    }
}
