/*
 * The application object: creates and holds the app-wide stores, the cookie jar and the
 * switch-line engine, which starts with the app.
 */
package shop.sstm.platform

import android.app.Application
import shop.sstm.platform.data.remote.PersistentCookieJar
import shop.sstm.platform.data.remote.SwitchLineManager
import shop.sstm.platform.data.session.CredentialStore
import shop.sstm.platform.data.session.SwitchLinePrefsStore
import shop.sstm.platform.data.session.ThemeModeStore

class SstmApplication : Application() {
    lateinit var switchLineManager: SwitchLineManager
        private set
    lateinit var themeModeStore: ThemeModeStore
        private set
    lateinit var credentialStore: CredentialStore
        private set
    lateinit var cookieJar: PersistentCookieJar
        private set

    override fun onCreate() {
        super.onCreate()
        themeModeStore = ThemeModeStore(this)
        credentialStore = CredentialStore(this)
        cookieJar = PersistentCookieJar(this)
        switchLineManager = SwitchLineManager(this, SwitchLinePrefsStore(this))
        switchLineManager.start()
    }
}
