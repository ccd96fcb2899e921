package shop.sstm.platform.data.cache

/** Sections whose entrance animation already ran in this process, so it plays only once. */
object SectionWarmCache {
    private val warmed = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    fun isChromeWarmed(section: String): Boolean = section in warmed

    fun markChromeWarmed(section: String) {
        warmed += section
    }
}
