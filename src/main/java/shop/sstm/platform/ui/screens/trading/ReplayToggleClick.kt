/*
 * Click handler that flips replayPlaying, so each click alternates between playing and paused.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class ReplayToggleClick(
    private val replayPlaying: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        replayPlaying.value = !replayPlaying.value
    }
}
