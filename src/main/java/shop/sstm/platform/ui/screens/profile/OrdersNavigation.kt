/*
 * Wraps a session and a callback as a no-argument function that navigates to "orders" only when
 * canAccessCustomerOrders is true.
 */
package shop.sstm.platform.ui.screens.profile

import shop.sstm.platform.data.model.UserSession

internal class OrdersNavigation(
    private val user: UserSession,
    private val onNavigate: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (user.canAccessCustomerOrders) {
            onNavigate("orders")
        }
    }
}
