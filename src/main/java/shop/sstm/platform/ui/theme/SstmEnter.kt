/*
 * Entrance motion of list items: the element fades in and rises into place once, after a delay
 * that grows with its index (or the given delayMs), unless instant is set.
 */
package shop.sstm.platform.ui.theme

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer

fun Modifier.sstmEnter(instant: Boolean = false, index: Int = 0, delayMs: Int = index * 40): Modifier = composed {
    val progress = remember { Animatable(if (instant) 1f else 0f) }
    LaunchedEffect(Unit) { progress.animateTo(1f, tween(durationMillis = 280, delayMillis = delayMs)) }
    graphicsLayer {
        alpha = progress.value
        translationY = (1f - progress.value) * 24f
    }
}
