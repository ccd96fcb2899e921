/*
 * The signed-in user as the server reports it: names, avatar, ids and the permission flags that
 * decide which profile rows show and act.
 */
package shop.sstm.platform.data.model

data class UserSession(
    val user_id: Int = 0,
    val admin_id: Int? = null,
    val username: String? = null,
    val full_name: String? = null,
    val avatar_url: String? = null,
    val canAccessCustomerOrders: Boolean = false,
    val canAccessSelfOrder: Boolean = false,
    val canAccessSalesAffiliate: Boolean = false,
    val canAccessUserReferrals: Boolean = false,
    val canReviewPartnershipApply: Boolean = false,
)
