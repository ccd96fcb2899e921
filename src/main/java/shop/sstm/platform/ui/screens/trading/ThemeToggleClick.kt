/*
 * Click handler that launches ThemeToggle in a new coroutine on the given scope, so a plain
 * no-argument callback can trigger the suspending store write.
 */
package shop.sstm.platform.ui.screens.trading

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.sstm.platform.SstmApplication
import shop.sstm.platform.data.session.ThemeMode

internal class ThemeToggleClick(
    private val scope: CoroutineScope,
    private val app: SstmApplication,
    private val themeMode: State<ThemeMode>,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            ThemeToggle(app, themeMode).invoke()
        }
    }
}
