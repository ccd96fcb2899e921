/*
 * Shows a fixed informational note in small muted text, and must be called inside a Column because
 * it extends ColumnScope.
 */
package shop.sstm.platform.ui.screens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import shop.sstm.platform.ui.theme.TextMuted

@Composable
fun ColumnScope.AccountNote() {
    // The text is hard-coded here, not loaded from string resources.
    Text(
        text = "حساب کاربری عادی — پروفایل از آواتار هدر (بعد از اسکرول) در دسترس است.",
        color = TextMuted,
        style = MaterialTheme.typography.bodySmall
    )
}
