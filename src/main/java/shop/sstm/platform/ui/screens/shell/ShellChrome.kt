/*
 * A pointer modifier reports vertical drags to a callback without consuming them, and a composable
 * animates its content in and out by fading and resizing vertically.
 */
package shop.sstm.platform.ui.screens.shell

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.math.abs

internal fun Modifier.observeVerticalChrome(onMove: () -> Unit): Modifier =
    pointerInput(onMove) {
        awaitEachGesture {
            // The Initial pass with requireUnconsumed false sees each gesture before children do,
            // even ones they claim; nothing is consumed, so child scrolling keeps working.
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // Sums the y deltas over all pointers in the event, so two fingers each moving 4px
                // give 8, which passes the threshold.
                val verticalMove = event.changes.fold(0f) { total, change ->
                    total + (change.position.y - change.previousPosition.y)
                }
                // Report only vertical movement beyond a small threshold
                if (abs(verticalMove) > 6f) onMove()
                // The gesture ends once every pointer is lifted.
                if (event.changes.none { it.pressed }) break
            }
        }
    }

@Composable
internal fun ShellChromeVisibility(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(160)) + expandVertically(animationSpec = tween(180)),
        exit = fadeOut(animationSpec = tween(200)) + shrinkVertically(animationSpec = tween(200))
    ) {
        content()
    }
}
