/*
 * Persists a line choice as two DataStore strings, a mode and a manual id, exposed as flows;
 * setLineMode writes both together and snapshotMode reads them once into one value.
 */
package shop.sstm.platform.data.session

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SwitchLinePrefsStore(private val context: Context) {

    private val modeKey = stringPreferencesKey("sstm_switch_line_mode_v2")
    private val manualKey = stringPreferencesKey("sstm_switch_line_manual_v2")

    val mode: Flow<String> = context.switchLineDataStore.data.map { prefs ->
        prefs[modeKey] ?: "auto"
    }
    val manualId: Flow<String> = context.switchLineDataStore.data.map { prefs ->
        prefs[manualKey] ?: ""
    }

    suspend fun snapshotMode(): String {
        val m = mode.first()
        // Example: manual with id "x7" returns "x7"; manual with a blank id falls back to "auto";
        // any other stored mode passes through.
        return when (m) {
            "auto" -> "auto"
            "manual" -> manualId.first().ifBlank { "auto" }
            else -> m
        }
    }

    suspend fun setLineMode(modeOrId: String) {
        context.switchLineDataStore.edit { prefs ->
            if (modeOrId == "auto" || modeOrId.isBlank()) {
                prefs[modeKey] = "auto"
                prefs.remove(manualKey)
            } else {
                prefs[modeKey] = "manual"
                prefs[manualKey] = modeOrId
            }
        }
    }
}
