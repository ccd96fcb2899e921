package shop.sstm.platform.ui.screens.shell

import shop.sstm.platform.ui.components.GlassOrbitalTab

/** The shell's tab item: the label and kind that GlassOrbitalTab holds. */
typealias ShellTab = GlassOrbitalTab
