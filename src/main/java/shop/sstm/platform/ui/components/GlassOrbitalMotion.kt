/*
 * Renders the brand's logo variants in Jetpack Compose: a clipped looping video of the star, and a
 * gold-framed card that shows the animated wordmark with an optional tagline underneath. The
 * wordmark function drives all of its effects from one infinite transition, so shimmer, pulse,
 * glow, letter spacing and vertical float each loop on their own timing. The card passes the full
 * brand name to the wordmark, and the wordmark detects that text and splits it into two stacked
 * lines. The hero function is only a switch between the card and the video.
 */
package shop.sstm.platform.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.sstm.platform.R
import shop.sstm.platform.ui.theme.Gold
import shop.sstm.platform.ui.theme.GoldHot
import shop.sstm.platform.ui.theme.GoldSoft
import shop.sstm.platform.ui.theme.orbitronBrand

/**
 * Full brand name. The wordmark compares text against it, ignoring case, to decide whether to use
 * the two-line layout.
 */
const val BrandDisplayName = "BRIGHT NOVA CREATIVE AGENCY"

/**
 * Default text for the tagline. It also contains the substring that triggers the wordmark's
 * two-line layout.
 */
const val BrandTagline = "CREATIVE AGENCY"

/** Logo cards: gold rim + dark translucent inner fill */
private val NameLogoBorder = Brush.linearGradient(
    listOf(
        Color(0xFFFFE09A),
        Color(0xFFFFC960),
        Color(0xAAFFB300),
        Color(0xFFFFD27A)
    )
)

/**
 * Dark fill with alpha below full opacity, painted behind the card text so whatever sits
 * underneath shows through slightly.
 */
private val NameLogoFill = Brush.verticalGradient(
    listOf(
        Color(0xCC1A1E28),
        Color(0xBB0A0C12),
        Color(0xCC161A24)
    )
)

/** Petite etoile orbitale — splash / chargement. */
@Composable
fun GlassOrbitalMotionLogo(
    modifier: Modifier = Modifier,
    size: Dp = 220.dp
) {
    // Clipping the box with the same 28 dp corners keeps the video's corners from extending past
    // the rounded frame.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(28.dp)),
        contentAlignment = Alignment.Center
    ) {
        // The video fills the clipped box and uses crop scaling, so the square size set above
        // decides the final frame whatever the video's own aspect ratio.
        LoopingMotionVideo(
            rawResId = R.raw.glass_star_loop,
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(28.dp),
            scaleMode = MotionScaleMode.Crop
        )
    }
}

/** Cadre dore + interieur sombre + texte dore anime. */
@Composable
fun GlassOrbitalNameLogo(
    modifier: Modifier = Modifier,
    subtitle: String? = null
) {
    // One shape is reused for clip, background and border, so the fill and the gold rim follow the
    // same curve.
    val cornerShape = RoundedCornerShape(24.dp)
    // The order matters: clip comes before background, so the fill is rounded, and padding comes
    // last, so it insets the text but not the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(cornerShape)
            .background(NameLogoFill)
            .border(1.4.dp, NameLogoBorder, cornerShape)
            .padding(horizontal = 18.dp, vertical = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This text matches BrandDisplayName, so the wordmark always draws its two-line form here
        // at 16 sp for the top line and 11.52 sp for the lower line.
        GlassOrbitalBrandWordmark(
            text = BrandDisplayName,
            fontSizeSp = 16f
        )
        // Null, empty or whitespace-only subtitles add neither the spacer nor the tagline, so the
        // card has no trailing gap.
        if (!subtitle.isNullOrBlank()) {
            Spacer(Modifier.height(10.dp))
            GlassOrbitalTagline(
                text = subtitle,
                fontSizeSp = 11f
            )
        }
    }
}

/**
 * Texte dore metallique avec scintillement.
 */
@Composable
fun GlassOrbitalBrandWordmark(
    modifier: Modifier = Modifier,
    text: String = BrandDisplayName,
    fontSizeSp: Float = 18f,
    /** Version compacte : glow plus discret + lettres plus serrees */
    compact: Boolean = false,
    /** Splash : or clair brillant, glow plus fort + leger flottement */
    hero: Boolean = false,
    fontFamily: FontFamily = orbitronBrand
) {
    // One transition drives all five animated values below. Each value has its own duration, so
    // their phases drift apart rather than repeating together.
    val pulseTransition = rememberInfiniteTransition(label = "goWord")
    // The range overshoots [0, 1] by 0.35 on each side, so the white highlight starts fully off
    // the left edge and ends fully off the right edge before restarting. Hero text sweeps in 2800
    // ms, compact in 3600 ms and any other text in 4200 ms.
    val shimmer by pulseTransition.animateFloat(
        initialValue = -0.35f,
        targetValue = 1.35f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = if (hero) 2800 else if (compact) 3600 else 4200,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer"
    )
    // This is the scale factor applied in graphicsLayer. For hero text it breathes from 97% to
    // 105.5% every 1800 ms; for other text it goes from 98.5% to 103.5% every 2400 ms.
    val pulse by pulseTransition.animateFloat(
        initialValue = if (hero) 0.97f else 0.985f,
        targetValue = if (hero) 1.055f else 1.035f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = if (hero) 1800 else 2400,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse"
    )
    // This multiplier scales both the shadow alpha and the blur radius. For hero text at its floor
    // of 0.7, the top line gets alpha 0.595 and blur 19.6.
    val wordGlow by pulseTransition.animateFloat(
        initialValue = if (hero) 0.7f else 0.5f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = if (hero) 1600 else 2200,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "wordGlow"
    )
    // Letter spacing in sp loops over its range every 3800 ms. Compact is checked first, so when
    // compact and hero are both set, compact's narrower range of 0.35 to 0.85 applies.
    val tracking by pulseTransition.animateFloat(
        initialValue = if (compact) 0.35f else if (hero) 0.6f else 0.8f,
        targetValue = if (compact) 0.85f else if (hero) 1.6f else 1.4f,
        animationSpec = infiniteRepeatable(
            animation = tween(3800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "tracking"
    )
    // Only hero text floats, by plus or minus 5 in graphicsLayer translation units. For other text
    // both bounds are 0, so it stays still.
    val floatY by pulseTransition.animateFloat(
        initialValue = if (hero) -5f else 0f,
        targetValue = if (hero) 5f else 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "floatY"
    )

    // Stops sit at shimmer minus 0.18, at shimmer itself, and at shimmer plus 0.18, each clamped
    // to [0, 1] so their order never decreases. For example, at shimmer 0.5 the stops are 0.32,
    // 0.5 and 0.68. At shimmer −0.35 the three stops collapse onto 0, which hides the white
    // highlight.
    val brush = if (hero) {
        Brush.linearGradient(
            colorStops = arrayOf(
                0f to Color(0xFFFFE9A8),
                (shimmer - 0.18f).coerceIn(0f, 1f) to Color(0xFFFFF8E7),
                shimmer.coerceIn(0f, 1f) to Color.White,
                (shimmer + 0.18f).coerceIn(0f, 1f) to Color(0xFFFFD56A),
                1f to Color(0xFFFFC960)
            )
        )
    } else {
        // Non-hero text uses a narrower 0.15 band and the theme gold colours. At shimmer 1.2 the
        // stops are 1, 1 and 1, so the highlight has passed the end.
        Brush.linearGradient(
            colorStops = arrayOf(
                0f to Color(0xFFE8B84A),
                (shimmer - 0.15f).coerceIn(0f, 1f) to GoldHot,
                shimmer.coerceIn(0f, 1f) to Color.White,
                (shimmer + 0.15f).coerceIn(0f, 1f) to GoldSoft,
                1f to Gold
            )
        )
    }

    // Any text containing "CREATIVE AGENCY" also counts as the brand line. In that case the fixed
    // two-line text below is drawn in place of the given text.
    val isBrandLine = text.equals(BrandDisplayName, ignoreCase = true) ||
        text.contains("CREATIVE AGENCY", ignoreCase = true)

    val wordWeight = if (hero) FontWeight.ExtraBold else FontWeight.Bold
    val glowTint = if (hero) Color(0xFFFFE08A) else GoldHot

    // All lines share one graphics layer, so they scale and float together as a block. The layer's
    // default origin is its centre.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer {
                translationY = floatY
                scaleX = pulse
                scaleY = pulse
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The second line is smaller, with spacing at 85% of tracking and a weaker glow. Both
        // lines share one brush, so the shimmer sweeps across both of them together.
        if (isBrandLine) {
            val superStarSize = fontSizeSp
            // With the default 18 sp, the lower line is 12.96 sp for non-hero text and 14.04 sp
            // for hero text.
            val subSize = fontSizeSp * if (hero) 0.78f else 0.72f
            Text(
                text = "BRIGHT NOVA",
                style = TextStyle(
                    brush = brush,
                    fontSize = superStarSize.sp,
                    fontWeight = wordWeight,
                    fontFamily = fontFamily,
                    letterSpacing = tracking.sp,
                    shadow = Shadow(
                        color = glowTint.copy(alpha = (if (hero) 0.85f else 0.55f) * wordGlow),
                        offset = Offset.Zero,
                        blurRadius = (if (hero) 28f else if (compact) 12f else 20f) * wordGlow
                    ),
                    textAlign = TextAlign.Center,
                    lineHeight = (superStarSize + (if (hero) 4f else 2f)).sp
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Compared with the top line, the lower line uses the 0.75 or 0.45 alpha base and the
            // 22, 10 or 16 blur base. Its line height adds a flat 2 sp in every mode.
            Text(
                text = "CREATIVE AGENCY",
                style = TextStyle(
                    brush = brush,
                    fontSize = subSize.sp,
                    fontWeight = wordWeight,
                    fontFamily = fontFamily,
                    letterSpacing = (tracking * 0.85f).sp,
                    shadow = Shadow(
                        color = glowTint.copy(alpha = (if (hero) 0.75f else 0.45f) * wordGlow),
                        offset = Offset.Zero,
                        blurRadius = (if (hero) 22f else if (compact) 10f else 16f) * wordGlow
                    ),
                    textAlign = TextAlign.Center,
                    lineHeight = (subSize + 2f).sp
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        } else {
            // Any other text is drawn as one line. Its glow uses alpha 0.55 and blur 22 whatever
            // the hero setting, and compact reduces the blur to 14.
            Text(
                text = text,
                style = TextStyle(
                    brush = brush,
                    fontSize = fontSizeSp.sp,
                    fontWeight = wordWeight,
                    fontFamily = fontFamily,
                    letterSpacing = tracking.sp,
                    shadow = Shadow(
                        color = glowTint.copy(alpha = 0.55f * wordGlow),
                        offset = Offset.Zero,
                        blurRadius = (if (compact) 14f else 22f) * wordGlow
                    ),
                    textAlign = TextAlign.Center,
                    lineHeight = (fontSizeSp + (if (compact) 3f else 5f)).sp
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/** Slogan petit et elegant sous le nom. */
@Composable
fun GlassOrbitalTagline(
    modifier: Modifier = Modifier,
    text: String = BrandTagline,
    fontSizeSp: Float = 11f
) {
    // This is a separate transition with a 5000 ms linear sweep from 0 to 1. Because it restarts,
    // the bright stop jumps back to the left edge at the end of each loop.
    val shimmer by rememberInfiniteTransition(label = "goTag").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(5000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "tagShimmer"
    )
    // Only the middle stop moves. At 0 or 1 it overlaps an end stop, and there the pale colour
    // takes over that end of the gradient.
    val brush = Brush.linearGradient(
        colorStops = arrayOf(
            0f to Gold.copy(alpha = 0.65f),
            shimmer.coerceIn(0f, 1f) to Color(0xFFFFF1C8),
            1f to GoldSoft.copy(alpha = 0.85f)
        )
    )
    // The text is upper-cased before display. Spacing of 2.4 sp with a single line means a long
    // tagline is cut with an ellipsis.
    Text(
        text = text.uppercase(),
        modifier = modifier.fillMaxWidth(),
        style = TextStyle(
            brush = brush,
            fontSize = fontSizeSp.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = orbitronBrand,
            letterSpacing = 2.4.sp,
            textAlign = TextAlign.Center
        ),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/** Logo complet : nom en texte, ou etoile video si showTitle est faux. */
@Composable
fun GlassOrbitalHeroStar(
    modifier: Modifier = Modifier,
    size: Dp = 220.dp,
    showTitle: Boolean = true
) {
    // The column fills the width and centres its child. When the title is shown, the size
    // parameter is not used.
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The default shows the name card with no subtitle, and false shows the video star at the
        // given size.
        if (showTitle) {
            GlassOrbitalNameLogo()
        } else {
            GlassOrbitalMotionLogo(size = size)
        }
    }
}
