/*
 * The base URL setting and the origins derived from it. The setting is the system property
 * sstm.base_url, else BuildConfig.DEFAULT_BASE_URL; the platform's own host names resolve to it.
 */
package shop.sstm.platform.data.remote

import okhttp3.HttpUrl.Companion.toHttpUrl
import shop.sstm.platform.BuildConfig

object PlatformHosts {
    val baseUrl: String get() = System.getProperty("sstm.base_url") ?: BuildConfig.DEFAULT_BASE_URL

    /** Origin (scheme://host:port) of [url], where the platform's hosts mean the base URL setting. */
    fun originOf(url: String): String {
        val u = url.toHttpUrl()
        val platform = u.host.endsWith(".example") || u.host == BuildConfig.DEFAULT_BASE_URL.toHttpUrl().host
        val o = if (platform) baseUrl.toHttpUrl() else u
        return "${o.scheme}://${o.host}:${o.port}"
    }
}
