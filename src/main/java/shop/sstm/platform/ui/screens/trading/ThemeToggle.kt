/*
 * Suspending toggle that writes the opposite of the current theme mode to the application's theme
 * store.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.State
import shop.sstm.platform.SstmApplication
import shop.sstm.platform.data.session.ThemeMode

internal class ThemeToggle(
    private val app: SstmApplication,
    private val themeMode: State<ThemeMode>,
) {
    suspend operator fun invoke() {
        // Only LIGHT becomes DARK; every other mode becomes LIGHT.
        app.themeModeStore.setMode(
            if (this.themeMode.value == ThemeMode.LIGHT) ThemeMode.DARK else ThemeMode.LIGHT
        )
    }
}
