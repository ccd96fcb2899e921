/*
 * Renders the analysts ranking screen inside the padding a scaffold supplies, picking one of three
 * bodies from the loading flag, the response and the error text. The constructor holds a snapshot
 * of screen state, and invoke draws from it. The market, period and metric MutableState objects go
 * to the list content as they are, so a selection made in the list is written back to state the
 * caller also holds.
 */
package shop.sstm.platform.ui.screens.analysts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import shop.sstm.platform.data.model.RankingBoard
import shop.sstm.platform.data.model.SignalRankingsResponse
import shop.sstm.platform.ui.screens.account.AmError
import shop.sstm.platform.ui.screens.account.AmLoading

// Scaffold body of the analysts ranking screen: loading indicator, error box or the ranking list.
internal class AnalystsRankingScaffoldBody(
    private val loading: Boolean,
    private val data: SignalRankingsResponse?,
    private val error: String?,
    private val marketState: MutableState<String>,
    private val showBecomeAnalyst: Boolean,
    private val onBecomeAnalyst: () -> Unit,
    private val chromeAnimate: Boolean,
    private val periodState: MutableState<String>,
    private val metricState: MutableState<String>,
    private val onOpenAnalyst: (Int, String, String) -> Unit,
) {
    @Composable
    operator fun invoke(
        padding: PaddingValues,
    ) {
        // The spinner is shown only while nothing has loaded yet; a reload with data present keeps
        // the list, which gets the loading flag instead.
        if (loading && data == null) {
            AmLoading(Modifier.padding(padding))
        } else if (error != null && data == null) {
            Box(
                Modifier.padding(padding).padding(16.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                AmError(error)
            }
        } else {
            // Reading marketState.value here makes a market change recompose this body and pick a
            // new board; this branch also runs when data is null with no error and no loading.
            val board: RankingBoard = boardFor(data, marketState.value)
            // The list applies the scaffold padding plus 16dp content padding and 12dp gaps
            // between items.
            LazyColumn(
                Modifier.padding(padding).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content =
                    AnalystsRankingLazyContent(
                        showBecomeAnalyst = showBecomeAnalyst,
                        onBecomeAnalyst = onBecomeAnalyst,
                        board = board,
                        chromeAnimate = chromeAnimate,
                        marketState = marketState,
                        periodState = periodState,
                        metricState = metricState,
                        loading = loading,
                        onOpenAnalyst = onOpenAnalyst,
                    ),
            )
        }
    }
}
