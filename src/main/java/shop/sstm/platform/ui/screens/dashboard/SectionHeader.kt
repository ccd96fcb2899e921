/*
 * Lays out a dashboard section heading as one vertically centred row: a 28 dp feature orb for the
 * badge, an 8 dp gap, then the title in extra-bold soft gold at the theme's titleMedium size.
 */
package shop.sstm.platform.ui.screens.dashboard

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.components.SstmFeatureOrb
import shop.sstm.platform.ui.theme.GoldSoft

/** A dashboard section's title beside its feature badge. */
@Composable
internal fun SectionHeader(title: String, badge: SstmFeatureKind, modifier: Modifier = Modifier) {
    // The caller's modifier applies to the whole row, so outer padding or width covers the orb and
    // the title together.
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        SstmFeatureOrb(badge, size = 28.dp)
        Spacer(Modifier.width(8.dp))
        Text(title, color = GoldSoft, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium)
    }
}
