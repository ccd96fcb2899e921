/*
 * Profile list pieces: a glass panel of rows, one row (orb, label, optional subtitle, divider),
 * a menu tile with title and subtitle, and the logout button with its in-progress label.
 */
package shop.sstm.platform.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.sstm.platform.ui.theme.CardBorderSoft
import shop.sstm.platform.ui.theme.ErrorRed
import shop.sstm.platform.ui.theme.Hairline
import shop.sstm.platform.ui.theme.LogoutButtonBrush
import shop.sstm.platform.ui.theme.MenuTileBrush
import shop.sstm.platform.ui.theme.TextBright
import shop.sstm.platform.ui.theme.TextMuted

/**
 * Gives profile rows the same glass card look as every other SstmCard.
 */
@Composable
fun GlassOrbitalProfilePanel(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    SstmCard(modifier = modifier, content = content)
}

@Composable
fun GlassOrbitalProfileRow(
    label: String,
    feature: SstmFeatureKind,
    onClick: () -> Unit,
    subtitle: String? = null,
    showDivider: Boolean = true,
) {
    // clickable comes before padding, so the padded area is part of the tap target.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The orb is 34dp here, which sets its glyph to 13.6sp.
        SstmFeatureOrb(feature, size = 34.dp)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(label, color = TextBright, fontWeight = FontWeight.SemiBold)
            // Without a subtitle the row has a single text line and is shorter.
            if (subtitle != null) Text(subtitle, color = TextMuted, style = MaterialTheme.typography.labelSmall)
        }
    }
    // The divider sits below the row, outside its tap area; the last row of a panel passes false
    // so no line closes the panel.
    if (showDivider) HorizontalDivider(color = Hairline)
}

/**
 * Unlike the row, the tile always shows a subtitle and draws its own rounded border and
 * background.
 */
@Composable
fun SstmProfileMenuTile(
    title: String,
    subtitle: String,
    feature: SstmFeatureKind,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    // Clip precedes background and clickable, so both the fill and the ripple follow the 16dp
    // corners; padding after clickable keeps the whole tile tappable.
    Row(
        modifier.fillMaxWidth().clip(shape).background(MenuTileBrush).border(1.dp, CardBorderSoft, shape)
            .clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The orb is 40dp here, giving a 16sp glyph.
        SstmFeatureOrb(feature, size = 40.dp)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, color = TextBright, fontWeight = FontWeight.Bold)
            Text(subtitle, color = TextMuted, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * loading switches both the label and whether taps are accepted.
 */
@Composable
fun SstmLogoutButton(onClick: () -> Unit, modifier: Modifier = Modifier, loading: Boolean = false) {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier.fillMaxWidth().clip(shape).background(LogoutButtonBrush).border(1.dp, ErrorRed, shape)
            .clickable(enabled = !loading, onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Always shows the LogoutHero orb; there is no parameter to change it.
        SstmFeatureOrb(SstmFeatureKind.LogoutHero, size = 30.dp)
        Spacer(Modifier.width(10.dp))
        // The label switches to the in-progress text while loading is true.
        Text(if (loading) "در حال خروج…" else "خروج از حساب", color = ErrorRed, fontWeight = FontWeight.Bold)
    }
}
