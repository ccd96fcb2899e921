/*
 * The app's base surfaces: the screen background brush, a titled screen with a back button, and
 * the glass card that groups content.
 */
package shop.sstm.platform.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.sstm.platform.ui.theme.CardBorderSoft
import shop.sstm.platform.ui.theme.CardSurfaceBrush
import shop.sstm.platform.ui.theme.GoldSoft
import shop.sstm.platform.ui.theme.ScreenBackgroundBrush
import shop.sstm.platform.ui.theme.TextMuted

/**
 * Fills the whole window with the brush, so callers put their content on top of it.
 */
@Composable
fun SstmScreenBackground(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(ScreenBackgroundBrush)) { content() }
}

@Composable
fun SstmScreen(
    title: String,
    subtitle: String? = null,
    onBack: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // statusBarsPadding is outside the scroll, so content never scrolls under the status bar; the
    // 16dp padding comes after verticalScroll and scrolls with the content.
    Column(
        Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp),
    ) {
        // The back button and the title scroll away with the content; they are not pinned.
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("بازگشت") }
            Column {
                Text(title, color = GoldSoft, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
                // A blank subtitle counts as no subtitle.
                if (!subtitle.isNullOrBlank()) Text(subtitle, color = TextMuted, style = MaterialTheme.typography.labelSmall)
            }
        }
        // Content is laid out after the title row inside the same scrolling column, with no
        // spacing between.
        content()
    }
}

/**
 * Caller modifiers are applied first, then full width, clip, fill, border and padding; a card
 * therefore always spans its parent's width.
 */
@Composable
fun SstmCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    // The 14dp padding is inside the border, so content never touches the rounded edge.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(CardSurfaceBrush)
            .border(1.dp, CardBorderSoft, shape)
            .padding(14.dp),
        content = content,
    )
}
