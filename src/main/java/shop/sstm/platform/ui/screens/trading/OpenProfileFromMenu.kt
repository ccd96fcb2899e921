/*
 * Closes the menu state first, then hands off to the supplied profile-opening callback.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class OpenProfileFromMenu(
    private val onOpenProfile: () -> Unit,
    private val menuOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { menuOpen.value = false; onOpenProfile() }
}
