/*
 * Click handler that switches the shared profile pane state to the notifications pane.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class ProfileHubNotificationsItemClick(
    private val paneState: MutableState<ProfileHubPane>,
) : () -> Unit {
    override fun invoke() {
        paneState.value = ProfileHubPane.Notifications
    }
}
