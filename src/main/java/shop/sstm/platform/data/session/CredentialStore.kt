/*
 * Keeps the username and password that the security pane saved for biometric sign-in, in the
 * app's private preferences.
 */
package shop.sstm.platform.data.session

import android.content.Context

class CredentialStore(context: Context) {

    private val prefs = context.getSharedPreferences("sstm_credentials", Context.MODE_PRIVATE)

    fun hasAny(): Boolean = !prefs.getString("username", null).isNullOrBlank()

    fun save(username: String, password: String) {
        prefs.edit().putString("username", username).putString("password", password).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
