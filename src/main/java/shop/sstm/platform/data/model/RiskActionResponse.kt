/*
 * Result of a risk action, with status flags, texts and an optional admin_id.
 */
package shop.sstm.platform.data.model

data class RiskActionResponse(
    val ok: Boolean = false,
    val success: Boolean = false,
    val message: String? = null,
    val error: String? = null,
    val admin_id: Int? = null
)
