/*
 * Click handler that opens the menu by setting the shared menuOpen state to true.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class MenuOpenClick(
    private val menuOpen: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        menuOpen.value = true
    }
}
