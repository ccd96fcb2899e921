/*
 * Holds the restricted-admin list with its counts, and every field has a default of false, zero,
 * empty or null.
 */
package shop.sstm.platform.data.model

data class RiskManagementResponse(
    val ok: Boolean = false,
    val success: Boolean = false,
    val admins: List<RestrictedAdmin> = emptyList(),
    val total_admins: Int = 0,
    val restricted_count: Int = 0,
    val active_count: Int = 0,
    val error: String? = null
) {
    /**
     * Passes admins and the three counts positionally, dropping ok, success and error.
     */
    fun toOverview() = RiskManagementOverview(
        admins,
        total_admins,
        restricted_count,
        active_count
    )
}
