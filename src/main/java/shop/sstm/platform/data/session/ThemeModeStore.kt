/*
 * Persists the chosen ThemeMode in a preferences DataStore; mode emits SYSTEM until a choice is
 * saved, and setMode writes a new one.
 */
package shop.sstm.platform.data.session

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val Context.themeDataStore by preferencesDataStore(name = "sstm_theme_prefs")

class ThemeModeStore(private val context: Context) {

    private val modeKey = stringPreferencesKey("theme_mode")

    val mode: Flow<ThemeMode> = context.themeDataStore.data.map { prefs ->
        prefs[modeKey]?.let { runCatching { ThemeMode.valueOf(it) }.getOrNull() } ?: ThemeMode.SYSTEM
    }

    suspend fun setMode(mode: ThemeMode) {
        context.themeDataStore.edit { it[modeKey] = mode.name }
    }
}
