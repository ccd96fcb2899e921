/*
 * Clears the menu-open flag, then invokes the wallet callback passed in by the caller.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class OpenWalletFromMenu(
    private val onOpenWallet: () -> Unit,
    private val menuOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { menuOpen.value = false; onOpenWallet() }
}
