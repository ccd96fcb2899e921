/*
 * Values SwitchLineManager publishes: the quality of a line, one line of the catalog, and the
 * snapshot of the whole switch state that SwitchLineAntenna shows.
 */
package shop.sstm.platform.data.remote

enum class LineQuality { EXCELLENT, GOOD, FAIR, POOR, OFFLINE }

data class SwitchLineInfo(
    val id: String,
    val labelFa: String,
    val labelEn: String,
    val base: String,
    val wsUrl: String,
    val role: String,
    val priority: Int,
    val ping: Int? = null,
    val quality: LineQuality = LineQuality.OFFLINE,
)

data class SwitchSnapshot(
    val mode: String = "auto",
    val activeLine: String = "web-direct",
    val country: String = "",
    val recommended: String = "",
    val reason: String = "",
    val catalogVersion: Int = 0,
    val ping: Int? = null,
    val quality: LineQuality = LineQuality.OFFLINE,
    val lines: List<SwitchLineInfo> = emptyList(),
    val bootstrapped: Boolean = false,
    val probing: Boolean = false,
)
