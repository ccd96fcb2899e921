/*
 * Sets the menu-open flag to false, then calls onOpenMenu supplied by the caller.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class OpenMenuFromMenu(
    private val onOpenMenu: () -> Unit,
    private val menuOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { menuOpen.value = false; onOpenMenu() }
}
