/*
 * Cookie jar of the app's HTTP clients that keeps the server's session cookies in preferences, so
 * the session outlives a restart. Expired cookies are dropped when loaded.
 */
package shop.sstm.platform.data.remote

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar(context: Context) : CookieJar {

    private val prefs = context.getSharedPreferences("sstm_cookies", Context.MODE_PRIVATE)

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val edit = prefs.edit()
        cookies.forEach { edit.putString("${it.domain}|${it.path}|${it.name}", it.toString()) }
        edit.apply()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        return prefs.all.values.mapNotNull { Cookie.parse(url, it as String) }
            .filter { it.expiresAt > now && it.matches(url) }
    }
}
