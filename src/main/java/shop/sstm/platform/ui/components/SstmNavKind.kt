package shop.sstm.platform.ui.components

/** The shell's three tabs. */
enum class SstmNavKind { Trading, Dashboard, Menu }
