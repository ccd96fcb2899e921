/*
 * Tracks whether the shell chrome is shown. Calling reveal, or a vertical pre-scroll larger than
 * 1.5, sets the Compose-observed visible flag and restarts a coroutine that clears it after
 * HIDE_AFTER_MS. Callers pass the scope that runs the hide timer.
 */
package shop.sstm.platform.ui.screens.shell

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Chrome visibility: shown on interaction or scroll, then auto-hidden after [HIDE_AFTER_MS].
 */
class ShellChromeController {
    var visible by mutableStateOf(false)
        private set

    private var hideJob: Job? = null

    fun reveal(scope: CoroutineScope) {
        visible = true
        // Cancelling the old timer makes each reveal restart the full countdown.
        hideJob?.cancel()
        hideJob = scope.launch {
            delay(HIDE_AFTER_MS)
            visible = false
        }
    }

    fun nestedConnection(scope: CoroutineScope) = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            // For example, a y of 1.0 is ignored, while -3.0 reveals the chrome.
            if (abs(available.y) > 1.5f) {
                reveal(scope)
            }
            // Nothing is consumed, so the child still scrolls by the full delta.
            return Offset.Zero
        }
    }

    companion object {
        const val HIDE_AFTER_MS = 5_000L
    }
}
