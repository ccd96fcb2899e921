/*
 * Defines the app's visual theme: fixed brand and status colours, two prebuilt sets of dark and
 * light colour and gradient tokens, Material 3 colour schemes, corner shapes and spring specs.
 * SstmTheme resolves the chosen ThemeMode to a dark or light flag and picks a Material scheme. It
 * then overlays brand roles on that scheme and publishes the matching token set through
 * LocalSstmColors and the flag through LocalSstmDarkTheme before handing content to MaterialTheme.
 * Composables read tokens through the top-level @Composable getters, which look up the provided
 * token set on each read, and a side effect paints the Activity's system bars from the same
 * tokens.
 */
package shop.sstm.platform.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.animation.core.spring
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import shop.sstm.platform.data.session.ThemeMode

// Brand gold ramp.
val Gold = Color(0xFFFFC933)
/**
 * GoldHot, GoldDark and GoldDeep serve here as stops in the button, pressed and ring gradients,
 * which are identical in both modes.
 */
val GoldHot = Color(0xFFFFB300)
val GoldDark = Color(0xFFE6A800)
val GoldDeep = Color(0xFFB8860B)
val GoldGlow = Color(0x55FFC933) // translucent gold
val GoldShimmer = Color(0x77FFE082)
/**
 * These three become the GoldLight, GoldSoft and Champagne tokens only in dark mode; light mode
 * substitutes its own literals for them.
 */
val BrandGoldLight = Color(0xFFFFE082)
val BrandGoldSoft = Color(0xFFFFF3C4)
val BrandChampagne = Color(0xFFFFD54F)

// Semantic status colours (theme-agnostic).
val ErrorRed = Color(0xFFE85D6A)
val ErrorRedDark = Color(0xFFC44552)
val SuccessGreen = Color(0xFF2BB673)
val SuccessTeal = Color(0xFF1FA88A)
/**
 * WarningAmber holds the same value as GoldHot, but as a separate literal, so changing one does
 * not change the other.
 */
val WarningAmber = Color(0xFFFFB300)
val InfoBlue = Color(0xFF4B8DF8)

/** Resolved color tokens for the active mode (dark/light). Consume via
 *  [LocalSstmColors] or the delegating top-level `val`s below. */
@Immutable
data class SstmColorTokens(
    val isDark: Boolean,
    val BgDark: Color,
    val BgDark2: Color,
    val BgDark3: Color,
    val BgElevated: Color,
    val BgGlass: Color,
    val CardDark: Color,
    val CardGlass: Color,
    val CardBorder: Color,
    val CardBorderSoft: Color,
    val Hairline: Color,
    val TextMuted: Color,
    val TextSoft: Color,
    val TextBright: Color,
    val GoldLight: Color,
    val GoldSoft: Color,
    val Champagne: Color,
    val ScreenBackgroundBrush: Brush,
    val AuroraTopBrush: Brush,
    val GoldButtonBrush: Brush,
    val GoldButtonPressedBrush: Brush,
    val GoldRingBrush: Brush,
    val CardShineBrush: Brush,
    val CardSurfaceBrush: Brush,
    val LogoutButtonBrush: Brush,
    val HeroGlowBrush: Brush,
    val GlassNavBrush: Brush,
    val MenuTileBrush: Brush,
    val HeroTileBrush: Brush,
)

/**
 * Readers with no SstmTheme above them get the dark tokens. The lambda runs only on such a read,
 * so it can name SstmDarkTokens, declared further down, because by then every top-level value in
 * the file is initialised. As a static local, providing a different value recomposes the whole
 * provided subtree rather than tracking individual readers.
 */
val LocalSstmColors = staticCompositionLocalOf { SstmDarkTokens }
/**
 * Defaults to true so that outside SstmTheme it agrees with the dark default of LocalSstmColors.
 */
val LocalSstmDarkTheme = staticCompositionLocalOf { true }

/**
 * Both token sets are built once, when the file's values initialise; SstmTheme only chooses
 * between them, so compositions share the same Color and Brush instances.
 */
private val SstmDarkTokens = buildTokens(isDark = true)
private val SstmLightTokens = buildTokens(isDark = false)

private fun buildTokens(isDark: Boolean): SstmColorTokens {
    // Background surfaces.
    val BgDark = if (isDark) Color(0xFF121218) else Color(0xFFFFF4E4)
    val BgDark2 = if (isDark) Color(0xFF1A1B24) else Color(0xFFFFE8C4)
    val BgDark3 = if (isDark) Color(0xFF22232E) else Color(0xFFFFDFA8)
    val BgElevated = if (isDark) Color(0xFF2A2B38) else Color(0xFFFFFBF3)
    val BgGlass = if (isDark) Color(0xD01E2030) else Color(0xE6FFF7E8)

    // Card surfaces and borders.
    val CardDark = if (isDark) Color(0xE8242636) else Color(0xF2FFF8EC)
    val CardGlass = if (isDark) Color(0xC2282A3C) else Color(0xD9FFEFD0)
    val CardBorder = if (isDark) Color(0x66FFC933) else Color(0xCCE6A800)
    val CardBorderSoft = if (isDark) Color(0x33FFC933) else Color(0x88FFB300)
    val Hairline = if (isDark) Color(0x1AFFFFFF) else Color(0x331A1400)

    // The light TextBright literal also reappears as onBackground and onSurface in the light
    // Material scheme and in SstmTheme's light overrides.
    val TextMuted = if (isDark) Color(0x99B0B6C8) else Color(0xB35C4A1A)
    val TextSoft = if (isDark) Color(0xD8E4E8F4) else Color(0xE63D2E0A)
    val TextBright = if (isDark) Color(0xFFFAFBFF) else Color(0xFF1A1400)
    val GoldLight = if (isDark) BrandGoldLight else Color(0xFF9A6B00)
    val GoldSoft = if (isDark) BrandGoldSoft else Color(0xFF7A5600)
    val Champagne = if (isDark) BrandChampagne else Color(0xFFB8860B)

    // A vertical gradient given no start or end spans the full height of the drawn area; this dark
    // ramp begins and ends on the same stop, so the top and bottom edges match.
    val ScreenBackgroundBrush = if (isDark) {
        Brush.verticalGradient(
            listOf(
                Color(0xFF0E0E14),
                Color(0xFF14151E),
                Color(0xFF1A1B26),
                Color(0xFF0E0E14),
            ),
        )
    } else {
        // Warm cream-to-gold wash for the light theme.
        Brush.verticalGradient(
            listOf(
                Color(0xFFFFF9EE),
                Color(0xFFFFEFC8),
                Color(0xFFFFE2A0),
                Color(0xFFFFF1D4),
                Color(0xFFFFF6E6),
            ),
        )
    }

    // A radial gradient given no centre or radius is centred on the drawn area and sized from it;
    // only the gold alpha differs by mode, 0.28 in dark and 0.34 in light.
    val AuroraTopBrush = Brush.radialGradient(
        listOf(Gold.copy(alpha = if (isDark) 0.28f else 0.34f), Color.Transparent),
    )

    // The button, pressed and ring brushes ignore isDark, so both token sets hold equivalent
    // gradients for them.
    val GoldButtonBrush = Brush.linearGradient(
        listOf(BrandGoldSoft, Gold, GoldHot, GoldDark),
    )

    // A linear gradient given no start or end runs from the top-left to the bottom-right corner of
    // the drawn bounds.
    val GoldButtonPressedBrush = Brush.linearGradient(
        listOf(Gold, GoldHot, GoldDeep),
    )

    // Gold ring with multiple metallic passes.
    val GoldRingBrush = Brush.sweepGradient(
        listOf(GoldDeep, GoldHot, BrandGoldSoft, Gold, GoldDeep),
    )

    // The white highlight is much stronger in light mode, alpha 0.45 against 0.10, while the
    // trailing GoldGlow stop is the same translucent gold in both.
    val CardShineBrush = Brush.linearGradient(
        listOf(Color.White.copy(alpha = if (isDark) 0.10f else 0.45f), Color.Transparent, GoldGlow),
    )

    val CardSurfaceBrush = if (isDark) {
        Brush.verticalGradient(
            listOf(
                Color(0xF22A2D40),
                Color(0xEA222536),
                Color(0xF01A1D2C),
            ),
        )
    } else {
        Brush.verticalGradient(
            listOf(
                Color(0xFFFFFCF5),
                Color(0xFFFFF3DC),
                Color(0xFFFFE8B8),
                Color(0xFFFFF6E8),
            ),
        )
    }

    // Both stops are the red status colours at low alpha, so the surface beneath shows through
    // with a red tint; light mode uses lower alphas, 0.14 and 0.08 against 0.22 and 0.10.
    val LogoutButtonBrush = Brush.linearGradient(
        listOf(
            ErrorRed.copy(alpha = if (isDark) 0.22f else 0.14f),
            ErrorRedDark.copy(alpha = if (isDark) 0.10f else 0.08f),
        ),
    )

    // Fades from gold through GoldHot to transparent; light mode lowers the gold stop to 0.38 but
    // raises the GoldHot stop to 0.20.
    val HeroGlowBrush = Brush.radialGradient(
        listOf(
            Gold.copy(alpha = if (isDark) 0.42f else 0.38f),
            GoldHot.copy(alpha = if (isDark) 0.16f else 0.20f),
            Color.Transparent,
        ),
    )

    // Glass bottom navigation background.
    val GlassNavBrush = if (isDark) {
        Brush.verticalGradient(listOf(Color(0xEE1C1F2E), Color(0xF212141E)))
    } else {
        Brush.verticalGradient(
            listOf(
                Color(0xF5FFF9EE),
                Color(0xF8FFE8B8),
                Color(0xF5FFF3DC),
            ),
        )
    }

    // Horizontal gradients span the tile's width, unlike the vertical brushes around them.
    val MenuTileBrush = if (isDark) {
        Brush.horizontalGradient(
            listOf(Color(0xF21C2236), Color(0xE8141828), Color(0xF01A1F30)),
        )
    } else {
        Brush.horizontalGradient(
            listOf(
                Color(0xF5FFFBF2),
                Color(0xF2FFE9BC),
                Color(0xF5FFF4DE),
            ),
        )
    }

    val HeroTileBrush = if (isDark) {
        Brush.verticalGradient(listOf(Color(0xF2282A3C), Color(0xE8121522), Color(0xF0181C2C)))
    } else {
        Brush.verticalGradient(listOf(Color(0xFFFFF8EA), Color(0xFFFFE7B0), Color(0xFFFFF1D2)))
    }

    // Every argument is named, so adding a token takes a field in SstmColorTokens, a local above
    // and an argument here, plus a getter below if call sites need one.
    return SstmColorTokens(
        isDark = isDark,
        BgDark = BgDark,
        BgDark2 = BgDark2,
        BgDark3 = BgDark3,
        BgElevated = BgElevated,
        BgGlass = BgGlass,
        CardDark = CardDark,
        CardGlass = CardGlass,
        CardBorder = CardBorder,
        CardBorderSoft = CardBorderSoft,
        Hairline = Hairline,
        TextMuted = TextMuted,
        TextSoft = TextSoft,
        TextBright = TextBright,
        GoldLight = GoldLight,
        GoldSoft = GoldSoft,
        Champagne = Champagne,
        ScreenBackgroundBrush = ScreenBackgroundBrush,
        AuroraTopBrush = AuroraTopBrush,
        GoldButtonBrush = GoldButtonBrush,
        GoldButtonPressedBrush = GoldButtonPressedBrush,
        GoldRingBrush = GoldRingBrush,
        CardShineBrush = CardShineBrush,
        CardSurfaceBrush = CardSurfaceBrush,
        LogoutButtonBrush = LogoutButtonBrush,
        HeroGlowBrush = HeroGlowBrush,
        GlassNavBrush = GlassNavBrush,
        MenuTileBrush = MenuTileBrush,
        HeroTileBrush = HeroTileBrush,
    )
}

// ---------------------------------------------------------------------------
// Theme-aware token accessors. These delegate to LocalSstmColors so call
// sites follow the active light/dark mode.
// ---------------------------------------------------------------------------
val BgDark: Color @Composable get() = LocalSstmColors.current.BgDark
/**
 * Each getter reads LocalSstmColors.current, so it can only be called from composable code, and
 * the caller follows the nearest SstmTheme above it, or the dark default when there is none.
 */
val BgDark2: Color @Composable get() = LocalSstmColors.current.BgDark2
val BgDark3: Color @Composable get() = LocalSstmColors.current.BgDark3
val BgElevated: Color @Composable get() = LocalSstmColors.current.BgElevated
val BgGlass: Color @Composable get() = LocalSstmColors.current.BgGlass

val CardDark: Color @Composable get() = LocalSstmColors.current.CardDark
val CardGlass: Color @Composable get() = LocalSstmColors.current.CardGlass
val CardBorder: Color @Composable get() = LocalSstmColors.current.CardBorder
val CardBorderSoft: Color @Composable get() = LocalSstmColors.current.CardBorderSoft
val Hairline: Color @Composable get() = LocalSstmColors.current.Hairline

val TextMuted: Color @Composable get() = LocalSstmColors.current.TextMuted
val TextSoft: Color @Composable get() = LocalSstmColors.current.TextSoft
val TextBright: Color @Composable get() = LocalSstmColors.current.TextBright

val GoldLight: Color @Composable get() = LocalSstmColors.current.GoldLight
val GoldSoft: Color @Composable get() = LocalSstmColors.current.GoldSoft
val Champagne: Color @Composable get() = LocalSstmColors.current.Champagne

val ScreenBackgroundBrush: Brush @Composable get() = LocalSstmColors.current.ScreenBackgroundBrush
val AuroraTopBrush: Brush @Composable get() = LocalSstmColors.current.AuroraTopBrush

val GoldButtonBrush: Brush @Composable get() = LocalSstmColors.current.GoldButtonBrush
val GoldButtonPressedBrush: Brush @Composable get() = LocalSstmColors.current.GoldButtonPressedBrush
val GoldRingBrush: Brush @Composable get() = LocalSstmColors.current.GoldRingBrush

val CardShineBrush: Brush @Composable get() = LocalSstmColors.current.CardShineBrush
val CardSurfaceBrush: Brush @Composable get() = LocalSstmColors.current.CardSurfaceBrush
val LogoutButtonBrush: Brush @Composable get() = LocalSstmColors.current.LogoutButtonBrush
val HeroGlowBrush: Brush @Composable get() = LocalSstmColors.current.HeroGlowBrush

val GlassNavBrush: Brush @Composable get() = LocalSstmColors.current.GlassNavBrush
val MenuTileBrush: Brush @Composable get() = LocalSstmColors.current.MenuTileBrush
val HeroTileBrush: Brush @Composable get() = LocalSstmColors.current.HeroTileBrush
/**
 * LoginBackgroundBrush has no token of its own; it returns the active mode's screen background
 * brush.
 */
val LoginBackgroundBrush: Brush @Composable get() = ScreenBackgroundBrush

/** Resolve the user's [ThemeMode] choice to a concrete dark/light flag. */
fun resolveDarkTheme(mode: ThemeMode, systemDark: Boolean): Boolean = when (mode) {
    // The when has no else branch, so a new ThemeMode entry stops this from compiling until it
    // gets a case. For example, SYSTEM with systemDark true gives true, while LIGHT gives false
    // whatever the system reports.
    ThemeMode.LIGHT -> false
    ThemeMode.DARK -> true
    ThemeMode.SYSTEM -> systemDark
}

/**
 * Fixed light scheme. Its background repeats the light BgDark literal, and its background and
 * surface are repeated again in SstmTheme's light overrides, so these places have to change
 * together.
 */
private val LightExpressiveScheme = lightColorScheme(
    primary = Color(0xFF8B6500),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFE08A),
    onPrimaryContainer = Color(0xFF261A00),
    secondary = Color(0xFF7A5C14),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFE9B8),
    onSecondaryContainer = Color(0xFF261A00),
    tertiary = Color(0xFF0F6B56),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFA3F2D8),
    onTertiaryContainer = Color(0xFF002117),
    error = ErrorRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD8),
    onErrorContainer = Color(0xFF410006),

    background = Color(0xFFFFF4E4),
    onBackground = Color(0xFF1A1400),
    surface = Color(0xFFFFF8EC),
    onSurface = Color(0xFF1A1400),
    surfaceVariant = Color(0xFFFFE8B8),
    onSurfaceVariant = Color(0xFF5C4A1A),
    outline = Color(0xFFB8860B),
    outlineVariant = Color(0xFFE6C86A),
    surfaceTint = Gold.copy(alpha = 0.22f),
)

/**
 * Fixed dark scheme, used when dynamic colour is off or unavailable. Its background equals the
 * dark BgDark, its surface the dark BgDark2, and its primary, container and secondary values are
 * the ones SstmTheme overlays in dark mode anyway.
 */
private val DarkExpressiveScheme = darkColorScheme(
    // Brand gradient maps onto Material colour roles.
    primary = Gold,
    onPrimary = Color(0xFF3F2E00),
    primaryContainer = Color(0xFF5C4300),
    onPrimaryContainer = BrandGoldSoft,
    secondary = BrandChampagne,
    onSecondary = Color(0xFF3A2F15),
    secondaryContainer = Color(0xFF52452A),
    onSecondaryContainer = Color(0xFFF4E1BB),
    tertiary = SuccessTeal,
    onTertiary = Color(0xFF00382B),
    tertiaryContainer = Color(0xFF005140),
    onTertiaryContainer = Color(0xFFA3F2D8),
    error = ErrorRed,
    onError = Color(0xFF69000D),
    errorContainer = Color(0xFF93001A),
    onErrorContainer = Color(0xFFFFDAD8),

    background = Color(0xFF121218),
    onBackground = Color(0xFFE8E2D9),
    surface = Color(0xFF1A1B24),
    onSurface = Color(0xFFE8E2D9),
    surfaceVariant = Color(0xFF4D4635),
    onSurfaceVariant = Color(0xFFD0C5AE),
    outline = Color(0xFF998F7A),
    outlineVariant = Color(0xFF4D4635),
    surfaceTint = Gold.copy(alpha = 0.14f),
)

/**
 * Corner radii grow from 12 dp for extraSmall to 36 dp for extraLarge; MaterialTheme passes them
 * to components that draw with its shape slots.
 */
val SstmShapes = Shapes(
    extraSmall = RoundedCornerShape(12.dp),
    small = RoundedCornerShape(16.dp),
    medium = RoundedCornerShape(22.dp),
    large = RoundedCornerShape(28.dp),
    extraLarge = RoundedCornerShape(36.dp),
)

@Composable
fun SstmTheme(
    mode: ThemeMode = ThemeMode.SYSTEM,
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    // isSystemInDarkTheme is read on every call, but its result matters only for ThemeMode.SYSTEM.
    val darkTheme = resolveDarkTheme(mode, isSystemInDarkTheme())
    // Dynamic colour follows wallpaper; we still expose our brand tokens.
    val context = LocalContext.current
    // Wallpaper-based colour applies only in dark mode, with dynamicColor set, on API level S or
    // newer; light mode always gets LightExpressiveScheme, whatever dynamicColor says.
    val colorScheme = if (darkTheme && dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        dynamicDarkColorScheme(context)
    } else if (darkTheme) DarkExpressiveScheme else LightExpressiveScheme

    // These brand roles are forced onto whichever scheme was picked. With a dynamic dark scheme,
    // primary becomes Gold and the primary containers, secondary, tertiary and error take brand
    // values. Background, surface and their on colours stay from the wallpaper, as do roles not
    // passed to copy, such as onSecondary or outline.
    val primary = if (darkTheme) Gold else Color(0xFF8B6500)
    val onPrimary = if (darkTheme) Color(0xFF3F2E00) else Color.White
    val primaryContainer = if (darkTheme) Color(0xFF5C4300) else Color(0xFFFFE08A)
    val onPrimaryContainer = if (darkTheme) BrandGoldSoft else Color(0xFF261A00)
    val secondary = if (darkTheme) BrandChampagne else Color(0xFF7A5C14)
    // SuccessTeal in both modes, so in light mode it replaces LightExpressiveScheme's tertiary,
    // while onTertiary and tertiaryContainer keep the light scheme's values.
    val tertiary = SuccessTeal
    val error = ErrorRed
    // In light mode these repeat the LightExpressiveScheme literals; in dark mode they pass
    // through from the picked scheme, which is where dynamic colour shows.
    val background = if (darkTheme) colorScheme.background else Color(0xFFFFF4E4)
    val surface = if (darkTheme) colorScheme.surface else Color(0xFFFFF8EC)
    val brandScheme = colorScheme.copy(
        primary = primary,
        onPrimary = onPrimary,
        primaryContainer = primaryContainer,
        onPrimaryContainer = onPrimaryContainer,
        secondary = secondary,
        tertiary = tertiary,
        error = error,
        background = background,
        surface = surface,
        onBackground = if (darkTheme) colorScheme.onBackground else Color(0xFF1A1400),
        onSurface = if (darkTheme) colorScheme.onSurface else Color(0xFF1A1400)
    )

    // Tokens follow only the dark flag, so dynamic colour never reaches them and brand surfaces
    // look the same with it on or off.
    val tokens = if (darkTheme) SstmDarkTokens else SstmLightTokens

    val view = LocalView.current
    // Skipped in layout previews, where the view is in edit mode.
    if (!view.isInEditMode) {
        // Runs after every successful composition of this theme, so the bar settings are rewritten
        // each time. The safe cast means nothing happens when the view's context is not itself an
        // Activity, for example a wrapper around one.
        SideEffect {
            (view.context as? Activity)?.window?.let { window ->
                window.statusBarColor = tokens.BgDark.toArgb()
                // Both bars take the BgDark token rather than the Material background, so dynamic
                // colour does not change them.
                window.navigationBarColor = tokens.BgDark.toArgb()
                // Dark bar icons only on a bright background.
                val controller = WindowCompat.getInsetsController(window, view)
                // Light-appearance bars draw dark icons. The dark BgDark is near black, far below
                // 0.5 luminance, so icons stay light; the light BgDark is a pale cream above 0.5,
                // so icons turn dark.
                val lightBars = tokens.BgDark.luminance() > 0.5f
                controller.isAppearanceLightStatusBars = lightBars
                controller.isAppearanceLightNavigationBars = lightBars
            }
        }
    }

    // The tokens and the flag are provided around MaterialTheme, so content sees the brand tokens
    // and brandScheme together.
    CompositionLocalProvider(
        LocalSstmColors provides tokens,
        LocalSstmDarkTheme provides darkTheme,
    ) {
        MaterialTheme(colorScheme = brandScheme, typography = SstmTypography, shapes = SstmShapes, content = content)
    }
}

// Spring specs for motion.
val SstmMotionSpring = spring<Float>(dampingRatio = 0.62f, stiffness = 400f)
/**
 * All three specs are under-damped, with a ratio below 1, so they overshoot before settling. The
 * base spec at 0.62 bounces most, Fast at stiffness 1500 settles quickest, and Soft at 260 is
 * slowest with the least bounce. All three animate Float values.
 */
val SstmMotionSpringFast = spring<Float>(dampingRatio = 0.68f, stiffness = 1500f)
val SstmMotionSpringSoft = spring<Float>(dampingRatio = 0.78f, stiffness = 260f)
