package shop.sstm.platform.ui.components

/**
 * One tab item: its label and its [SstmNavKind].
 */
data class GlassOrbitalTab(
    val label: String,
    val kind: SstmNavKind,
)
