/*
 * Fills a lazy grid with one tile per PnL shot style, each showing a preview image or a text
 * placeholder above a caption. The class serves as a grid content lambda and reads three shared
 * MutableState holders when it runs: the style list, the selected id and a busy flag. Tapping a
 * tile that can be selected writes its id into selectedId, so the matching tile draws a full-gold
 * border and a bold light caption.
 */
package shop.sstm.platform.ui.screens.signals

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import shop.sstm.platform.data.model.PnlShotStyle
import shop.sstm.platform.ui.theme.Gold
import shop.sstm.platform.ui.theme.GoldLight
import shop.sstm.platform.ui.theme.TextBright
import shop.sstm.platform.ui.theme.TextMuted

internal class PnlShotGridContent(
    private val styles: MutableState<List<PnlShotStyle>>,
    private val selectedId: MutableState<String>,
    private val busy: MutableState<Boolean>,
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        // Keys are the style ids, so ids must be unique within the list, because Compose lazy
        // grids reject duplicate keys.
        grid.items(
                    items = styles.value,
                    key = { it.id },
                ) { style ->
                    val selected = style.id == selectedId.value
                    // A disabled style, or any style while busy is true, still renders with its
                    // selection look but ignores taps.
                    val canSelect = style.enabled && !busy.value
                    // Clipping before border and clickable keeps the ripple inside the rounded
                    // corners, and padding placed after clickable makes the 8dp margin tappable
                    // too. Unselected borders use gold at 20% alpha.
                    Column(
                        modifier =
                            Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .border(
                                    1.dp,
                                    if (selected) Gold else Gold.copy(alpha = 0.2f),
                                    RoundedCornerShape(12.dp),
                                ).clickable(enabled = canSelect) { selectedId.value = style.id }
                                .padding(8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // This label falls back only to the id, and serves as the image's content
                        // description and the placeholder text.
                        val label =
                            style.title_fa.ifBlank { style.id }
                        // Null and blank URLs both get a placeholder box of the same 88dp height,
                        // so tiles keep the same height across a row.
                        if (!style.preview_url.isNullOrBlank()) {
                            AsyncImage(
                                model = style.preview_url,
                                contentDescription = label,
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .height(88.dp)
                                        .clip(RoundedCornerShape(8.dp)),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            Box(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .height(88.dp)
                                        .clip(RoundedCornerShape(8.dp)),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = label,
                                    color = TextMuted,
                                    fontSize = 12.sp,
                                )
                            }
                        }
                        Spacer(Modifier.height(6.dp))
                        // The caption adds title_en as a middle fallback that the label lacks. For
                        // example, with title_fa blank and title_en "Dark", the caption reads
                        // "Dark" while the placeholder shows the id.
                        Text(
                            text = style.title_fa.ifBlank { style.title_en.ifBlank { style.id } },
                            color = if (selected) GoldLight else TextBright,
                            fontSize = 12.sp,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                        )
                    }
                }
    }
}
