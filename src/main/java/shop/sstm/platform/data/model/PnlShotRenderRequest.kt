/*
 * Request body pairing a style id with a language that defaults to "fa".
 */
package shop.sstm.platform.data.model

data class PnlShotRenderRequest(
    val style_id: String,
    val lang: String = "fa"
)
