/*
 * The app's feature kinds, each with its own orb colour and glyph, and the round orb that shows one.
 */
package shop.sstm.platform.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.sstm.platform.ui.theme.BrandChampagne
import shop.sstm.platform.ui.theme.ErrorRed
import shop.sstm.platform.ui.theme.Gold
import shop.sstm.platform.ui.theme.InfoBlue
import shop.sstm.platform.ui.theme.SuccessGreen
import shop.sstm.platform.ui.theme.SuccessTeal
import shop.sstm.platform.ui.theme.WarningAmber

/**
 * Each kind fixes one tint and one glyph; SstmFeatureOrb draws both, so changing a kind here
 * changes every orb that shows it.
 */
enum class SstmFeatureKind(val tint: Color, val glyph: String) {
    AmDashboard(Gold, "◧"),
    AnalystApplyAdmin(Color(0xFF9C7CF4), "✓"),
    AppUpdate(InfoBlue, "⟳"),
    LogoutHero(ErrorRed, "⏻"),
    MyOrders(Color(0xFFFF8A4C), "☰"),
    NewSignal(SuccessGreen, "✦"),
    Notifications(WarningAmber, "♪"),
    SalesAffiliate(SuccessTeal, "%"),
    SecurityHub(Color(0xFF42A5F5), "⚿"),
    SecurityResources(Color(0xFF26A69A), "▤"),
    SecurityServices(Color(0xFF7CDB6A), "⚙"),
    SignalAnalystApply(Color(0xFFEF5350), "★"),
    Wallet(BrandChampagne, "¤"),
}

@Composable
fun SstmFeatureOrb(feature: SstmFeatureKind, size: Dp = 40.dp, modifier: Modifier = Modifier) {
    // Clip comes before the background so the fill is round; the fill is the tint at 22% alpha
    // inside a 1dp full-tint ring.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(feature.tint.copy(alpha = 0.22f))
            .border(1.dp, feature.tint, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph scales with the orb at 40% of its diameter: a 40dp orb gives 16sp, a 34dp orb
        // gives 13.6sp.
        Text(feature.glyph, color = feature.tint, fontSize = (size.value * 0.4f).sp, fontWeight = FontWeight.Bold)
    }
}
