/*
 * Lower-case names of the brand colours and tokens, as some screens call them; each reads the
 * same value as its capitalised twin in Theme.kt, so it follows the active light/dark mode.
 */
package shop.sstm.platform.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val gold: Color get() = Gold
val goldHot: Color get() = GoldHot
val errorRed: Color get() = ErrorRed
val successGreen: Color get() = SuccessGreen
val goldSoft: Color @Composable get() = GoldSoft
val goldLight: Color @Composable get() = GoldLight
val textBright: Color @Composable get() = TextBright
val textMuted: Color @Composable @JvmName("textMutedToken") get() = TextMuted

@Composable
fun getTextMuted(): Color = TextMuted
