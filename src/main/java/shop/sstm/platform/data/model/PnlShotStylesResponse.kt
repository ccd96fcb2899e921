/*
 * Style list result with separate ok and success flags, plus optional error and message texts.
 */
package shop.sstm.platform.data.model

data class PnlShotStylesResponse(
    val ok: Boolean = false,
    val success: Boolean = false,
    val styles: List<PnlShotStyle> = emptyList(),
    val error: String? = null,
    val message: String? = null
)
