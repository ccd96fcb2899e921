/*
 * Invokable click handler that passes a fixed partnership admin route to the supplied navigator.
 */
package shop.sstm.platform.ui.screens.profile

internal class ProfileHubAnalystApplyItemClick(
    private val onNavigate: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate("partnership-apply/admin")
    }
}
