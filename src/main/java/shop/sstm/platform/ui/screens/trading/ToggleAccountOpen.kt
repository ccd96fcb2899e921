/*
 * Flips the account-open flag in state and stores the new value in preferences.
 */
package shop.sstm.platform.ui.screens.trading

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class ToggleAccountOpen(
    private val prefs: SharedPreferences,
    private val accountOpen: MutableState<Boolean>
) : () -> Unit {
    /**
     * apply saves in the background; the state change shows at once.
     */
    override fun invoke() { accountOpen.value = !accountOpen.value; prefs.edit().putBoolean("account_open", accountOpen.value).apply() }
}
