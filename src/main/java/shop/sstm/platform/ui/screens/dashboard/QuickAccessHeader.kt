/*
 * Supplies a lazy-list item body that emits a section header and a muted caption, both with fixed
 * text.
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

internal object QuickAccessHeader {
    /**
     * Uses the AmDashboard badge and delayMs 12; unlike MyServicesHeader, the caption below
     * it has no top padding.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(title = "دسترسی سریع", badge = SstmFeatureKind.AmDashboard, modifier = Modifier.sstmEnter(delayMs = 12))
        Text(text = "میانبر به بخش‌های اصلی حساب و خدمات.", color = TextMuted, style = MaterialTheme.typography.labelSmall)
    }
}
