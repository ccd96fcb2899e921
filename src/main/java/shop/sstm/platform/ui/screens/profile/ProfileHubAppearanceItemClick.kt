/*
 * Click handler that switches the shared profile pane state to the appearance pane.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class ProfileHubAppearanceItemClick(
    private val paneState: MutableState<ProfileHubPane>,
) : () -> Unit {
    override fun invoke() {
        paneState.value = ProfileHubPane.Appearance
    }
}
