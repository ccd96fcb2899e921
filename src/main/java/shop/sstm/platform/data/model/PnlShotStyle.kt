/*
 * One style entry with an id, two titles, an optional preview url and an enabled flag.
 */
package shop.sstm.platform.data.model

data class PnlShotStyle(
    val id: String = "",
    val title_fa: String = "",
    val title_en: String = "",
    val preview_url: String? = null,
    val enabled: Boolean = true
)
