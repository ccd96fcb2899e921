/*
 * Supplies one prebuilt lazy-list item body that draws a single section header with a fixed title.
 */
package shop.sstm.platform.ui.screens.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.theme.sstmEnter

internal object ServerResourcesHeader {
    /**
     * Uses the same badge as PlatformStatsHeader but a different title and delayMs 9 instead of
     * 3.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(title = "منابع سرور", badge = SstmFeatureKind.SecurityResources, modifier = Modifier.sstmEnter(delayMs = 9))
    }
}
