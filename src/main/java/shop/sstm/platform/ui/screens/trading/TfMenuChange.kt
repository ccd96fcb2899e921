/*
 * Callback that writes each Boolean it receives straight into the shared tfMenu state.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class TfMenuChange(
    private val tfMenu: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(open: Boolean) {
        this.tfMenu.value = open
    }
}
