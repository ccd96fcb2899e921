/*
 * Marks the menu closed, then runs the dashboard callback; that callback decides what opening
 * means.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.MutableState

internal class OpenDashboardFromMenu(
    private val onOpenDashboard: () -> Unit,
    private val menuOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { menuOpen.value = false; onOpenDashboard() }
}
