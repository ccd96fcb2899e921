/*
 * Plays a raw video resource muted and on a loop inside a TextureView hosted in Compose, clipped
 * to a shape and scaled with a matrix chosen by MotionScaleMode. The factory creates the view and
 * a MediaPlayer, keeping the player in the view's tag. The player is only set up once the surface
 * texture becomes available, and it is prepared asynchronously. Preparation, video size changes
 * and layout changes all record or reuse the video dimensions and reapply the transform. When the
 * surface is destroyed the player is reset and the Surface released, so a view attached again sets
 * the player up on its new surface texture; Compose's release of the view releases the player. A
 * new video resource or scale mode gives a new view.
 */
package shop.sstm.platform.ui.components

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun LoopingMotionVideo(
    rawResId: Int,
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    scaleMode: MotionScaleMode = MotionScaleMode.Crop,
    alpha: Float = 1f
) {
    // Keyed on all three parameters so the closure captures their current values.
    val factory = remember(rawResId, scaleMode, alpha) {
        { ctx: Context ->
            val textureView = TextureView(ctx).apply {
                this.alpha = alpha
            }
            val player = MediaPlayer()
            // The tag lets the release lambda find the player without holding its own reference.
            textureView.tag = player
            // One-element arrays give the listeners and applyTransform shared, mutable dimensions;
            // zero means not known yet, and applyTransform then returns early.
            val videoW = intArrayOf(0)
            val videoH = intArrayOf(0)
            // The Surface made from the current surface texture, released when that is destroyed.
            var videoSurface: Surface? = null

            // Scales the video frame inside the view according to the scale mode.
            fun applyTransform() {
                val w = videoW[0]
                val h = videoH[0]
                if (w <= 0 || h <= 0) return
                // Clamped to 1 so a view that has not been laid out yet does not divide by zero in
                // the scale factors below.
                val viewWidth = textureView.width.toFloat().coerceAtLeast(1f)
                val viewHeight = textureView.height.toFloat().coerceAtLeast(1f)
                val scaleX = viewWidth / w
                val scaleY = viewHeight / h
                val matrix = Matrix()
                when (scaleMode) {
                    MotionScaleMode.FillBounds -> {
                        matrix.setScale(scaleX, scaleY)
                    }

                    MotionScaleMode.Fit -> {
                        // The TextureView already stretches the frame to the view, so the matrix
                        // rescales that to the fitted size and centres it. For a 1920x1080 video
                        // in a 1000x1000 view, the scale is 0.5208, the fitted size is 1000x562.5,
                        // the matrix scale is (1, 0.5625) and dy is 218.75.
                        val scale = minOf(scaleX, scaleY)
                        val scaledWidth = w * scale
                        val scaledHeight = h * scale
                        val dx = (viewWidth - scaledWidth) / 2f
                        val dy = (viewHeight - scaledHeight) / 2f
                        matrix.setScale(scaledWidth / viewWidth, scaledHeight / viewHeight)
                        matrix.postTranslate(dx, dy)
                    }

                    MotionScaleMode.Crop -> {
                        // For the same 1920x1080 video in a 1000x1000 view, the scale is 0.9259,
                        // giving 1777.8x1000, a matrix scale of (1.778, 1) and a dx of -388.9, so
                        // the sides overflow and are clipped.
                        val scale = maxOf(scaleX, scaleY)
                        val scaledWidth = w * scale
                        val scaledHeight = h * scale
                        val dx = (viewWidth - scaledWidth) / 2f
                        val dy = (viewHeight - scaledHeight) / 2f
                        matrix.setScale(scaledWidth / viewWidth, scaledHeight / viewHeight)
                        matrix.postTranslate(dx, dy)
                    }
                }
                textureView.setTransform(matrix)
            }

            // Posted so the transform reads the view's size after the layout pass completes.
            textureView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                textureView.post { applyTransform() }
            }

            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // Any exception during setup is swallowed, which leaves the view without
                    // video.
                    runCatching {
                        player.reset()
                        player.setDataSource(
                            ctx,
                            Uri.parse("android.resource://${ctx.packageName}/$rawResId")
                        )
                        player.setSurface(Surface(surface).also { videoSurface = it })
                        player.isLooping = true
                        player.setVolume(0f, 0f)
                        player.setOnVideoSizeChangedListener { _, videoWidth, videoHeight ->
                            videoW[0] = videoWidth
                            videoH[0] = videoHeight
                            textureView.post { applyTransform() }
                        }
                        player.setOnPreparedListener { mp ->
                            videoW[0] = mp.videoWidth
                            videoH[0] = mp.videoHeight
                            // Starting on the view's thread after applyTransform means the first
                            // frame is drawn already scaled.
                            textureView.post {
                                applyTransform()
                                runCatching {
                                    mp.setVolume(0f, 0f)
                                    mp.isLooping = true
                                    mp.start()
                                }
                            }
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // report completion.
                        player.setOnErrorListener { _, _, _ -> true }
                        player.prepareAsync()
                    }
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                    textureView.post { applyTransform() }
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    runCatching {
                        if (player.isPlaying) {
                            player.stop()
                        }
                    }
                    // Reset, not released: a view attached again gets a new surface texture and
                    // sets the player up anew; the Compose release lambda releases it.
                    runCatching { player.reset() }
                    videoSurface?.release()
                    videoSurface = null
                    // Returning true tells TextureView that no more rendering will happen into
                    // this SurfaceTexture.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
            }

            textureView
        }
    }

    val release: (TextureView) -> Unit = remember {
        { view: TextureView ->
            val player = view.tag as? MediaPlayer
            view.tag = null
            runCatching { if (player?.isPlaying == true) player.stop() }
            runCatching { player?.release() }
        }
    }

    // Reapplies alpha to the existing view when alpha changes.
    val update = remember(alpha) {
        { view: TextureView ->
            view.alpha = alpha
        }
    }

    Box(
        modifier = modifier.clip(shape),
        contentAlignment = Alignment.TopStart
    ) {
        // The factory runs once per view, so a new resource or scale mode needs a new view.
        key(rawResId, scaleMode) {
            AndroidView(
                factory = factory,
                modifier = Modifier.fillMaxSize(),
                onRelease = release,
                update = update
            )
        }
    }
}
