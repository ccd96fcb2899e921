/*
 * Declares the preferences DataStore, reached through Context, that SwitchLinePrefsStore reads and
 * writes.
 */
package shop.sstm.platform.data.session

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.switchLineDataStore by preferencesDataStore(name = "sstm_switch_line_prefs")
