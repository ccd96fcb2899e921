/*
 * Click handler that switches the shared profile pane state to the security pane.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class ProfileHubSecurityItemClick(
    private val paneState: MutableState<ProfileHubPane>,
) : () -> Unit {
    override fun invoke() {
        paneState.value = ProfileHubPane.Security
    }
}
