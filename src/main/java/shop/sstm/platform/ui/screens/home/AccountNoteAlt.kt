/*
 * Renders the same fixed note, muted colour and bodySmall style as AccountNote, as a separate
 * ColumnScope composable.
 */
package shop.sstm.platform.ui.screens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import shop.sstm.platform.ui.theme.TextMuted

@Composable
fun ColumnScope.AccountNoteAlt() {
    // This copy of the string is independent, so changing one note leaves the other unchanged.
    Text(
        text = "حساب کاربری عادی — پروفایل از آواتار هدر (بعد از اسکرول) در دسترس است.",
        color = TextMuted,
        style = MaterialTheme.typography.bodySmall
    )
}
