/*
 * Type scale of the app (Material 3 defaults) and the brand font family used by the wordmark.
 */
package shop.sstm.platform.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import shop.sstm.platform.R

val SstmTypography = Typography()

val orbitronBrand = FontFamily(Font(R.font.orbitron_brand))
