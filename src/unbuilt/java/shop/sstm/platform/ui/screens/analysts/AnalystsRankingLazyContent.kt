/*
 * Emits the analysts ranking list into a LazyListScope as a function object, in a fixed
 * top-to-bottom order: chrome, an optional become-analyst item, period, metric and market filters,
 * a board header, then either the ranking cards or an empty state, a disclaimer and a bottom
 * spacer. The three MutableState holders go to the filter items and are read back by the header
 * and by each card's click handler, so a click uses the selection current at that moment.
 */
package shop.sstm.platform.ui.screens.analysts

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import shop.sstm.platform.data.model.RankingBoard

internal class AnalystsRankingLazyContent(
    private val showBecomeAnalyst: Boolean,
    private val onBecomeAnalyst: (() -> Unit)?,
    private val board: RankingBoard?,
    private val chromeAnimate: Boolean,
    private val marketState: MutableState<String>,
    private val periodState: MutableState<String>,
    private val metricState: MutableState<String>,
    private val loading: Boolean,
    private val onOpenAnalyst: (adminId: Int, market: String, period: String) -> Unit,
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            AnalystsChromeItem(
                animate = chromeAnimate,
                showBecomeAnalyst = showBecomeAnalyst,
                onBecomeAnalyst = onBecomeAnalyst,
                marketState = marketState,
                periodState = periodState,
                metricState = metricState,
            )
        }

        // Both checks are needed: the flag alone could still leave the callback null, and the null
        // check lets BecomeAnalystItem receive it as non-null.
        if (showBecomeAnalyst && onBecomeAnalyst != null) {
            lazyListScope.item {
                BecomeAnalystItem(chromeAnimate, onBecomeAnalyst)
            }
        }

        lazyListScope.item {
            PeriodFilterItem(periodState)
        }

        lazyListScope.item {
            MetricFilterItem(metricState)
        }

        lazyListScope.item {
            MarketFilterItem(marketState)
        }

        lazyListScope.item {
            // Display label for each selected key, falling back to the key itself
            val marketLabel = MARKETS.firstOrNull { it.first == marketState.value }?.second ?: marketState.value
            val periodLabel = PERIODS.firstOrNull { it.first == periodState.value }?.second ?: periodState.value
            val metricLabel = METRICS.firstOrNull { it.first == metricState.value }?.second ?: metricState.value
            // The count falls back to 0 when either the board or its analyst list is null.
            BoardHeader(marketLabel, periodLabel, metricLabel, board?.analysts?.size ?: 0, loading)
        }

        // A null board and an empty list both lead to the empty state.
        val analysts = board?.analysts ?: emptyList()
        if (analysts.isEmpty()) {
            lazyListScope.item {
                EmptyState()
            }
        } else {
            // Keys join admin_id and rank, so admin 7 at rank 3 gives "7-3" and each entry is
            // keyed by both values together.
            lazyListScope.itemsIndexed(
                analysts,
                key = { _, analyst -> "${analyst.admin_id}-${analyst.rank}" },
            ) { index, analyst ->
                RankingCard(
                    analyst = analyst,
                    index = index,
                    animate = chromeAnimate,
                    onClick = {
                        onOpenAnalyst(analyst.admin_id, marketState.value, periodState.value)
                    }
                )
            }
        }

        lazyListScope.item {
            DisclaimerBox()
        }

        lazyListScope.item {
            Spacer(Modifier.height(16.dp))
        }
    }
}
