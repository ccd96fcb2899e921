/*
 * Supplies one prebuilt lazy-list item body that draws a single section header with a fixed title
 * and the SecurityResources badge.
 */
package shop.sstm.platform.ui.screens.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.theme.sstmEnter

internal object PlatformStatsHeader {
    /**
     * The lambda lives in an object, so every caller shares one instance; the header passes
     * delayMs 3 to sstmEnter.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(title = "آمار پلتفرم", badge = SstmFeatureKind.SecurityResources, modifier = Modifier.sstmEnter(delayMs = 3))
    }
}
