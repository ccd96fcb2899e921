/*
 * Updates the shown timeframe and persists it under the "tf" preference key.
 */
package shop.sstm.platform.ui.screens.trading

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class TimeframeChange(
    private val prefs: SharedPreferences,
    private val timeframe: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(next: String) {
        timeframe.value = next
        // apply() writes asynchronously, so the UI state changes before the value is saved.
        prefs.edit().putString("tf", next).apply()
    }
}
