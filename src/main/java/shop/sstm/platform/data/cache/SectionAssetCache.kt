package shop.sstm.platform.data.cache

import android.content.Context

/** Remembers, per section, the asset URLs it shows, so they are kept while the section uses them. */
object SectionAssetCache {
    fun pinUrls(context: Context, key: String, urls: List<String?>) {
        val kept = urls.filterNot { it.isNullOrBlank() }.filterNotNull().toSet()
        context.getSharedPreferences("sstm_section_assets", Context.MODE_PRIVATE).edit().putStringSet(key, kept).apply()
    }
}
