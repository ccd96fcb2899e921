package shop.sstm.platform.data.device

/** The switch line the app talks through now, as last published by SwitchLineManager. */
object ActiveSwitchLine {
    @Volatile
    var current: String = ""
        private set

    fun set(lineId: String) {
        current = lineId
    }
}
