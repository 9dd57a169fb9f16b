package com.solnovex.iptv.ui.skin

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnovex.iptv.ui.theme.AppTheme
import com.solnovex.iptv.ui.theme.SolnovexTypography

/** The whole skin: colours, spacing, corner radii, text styles, motion and focus visuals. */
@Immutable
data class SolnovexSkinTokens(
    val colors: SolnovexColorTokens,
    val spacing: SolnovexSpacingTokens,
    val radius: SolnovexRadiusTokens,
    val typography: SolnovexTypographyTokens,
    val motion: SolnovexMotionTokens,
    val focus: SolnovexFocusTokens,
) {
    companion object {
        /**
         * Tokens built from the active [AppTheme] at the time of the call; the accent-following
         * colours are white until [withAccent] sets them.
         */
        fun defaults(): SolnovexSkinTokens {
            val palette = AppTheme.palette
            return SolnovexSkinTokens(
                colors = SolnovexColorTokens(
                    surface = palette.card,
                    surfaceRaised = palette.surfaces.raised,
                    focusOutline = Color.White,
                    focusGradientStart = Color(0xFFFF00FF),
                    focusGradientEnd = Color(0xFF00D4FF),
                    textPrimary = AppTheme.ink,
                    textMuted = AppTheme.ink.copy(alpha = 0.7f),
                    accent = palette.accent ?: Color.White,
                    watchedGreen = palette.success,
                    bottomNavSelected = Color.White,
                    bottomNavSelectedText = Color.White,
                    searchBorder = Color.White,
                    trailer = Color.White,
                ),
                spacing = SolnovexSpacingTokens(x1 = 4.dp, x2 = 8.dp),
                radius = SolnovexRadiusTokens(sm = 6.dp, md = 10.dp, lg = 16.dp),
                typography = SolnovexTypographyTokens(
                    badge = SolnovexTypography.caption.copy(fontWeight = FontWeight.Bold),
                    body = SolnovexTypography.body,
                    caption = SolnovexTypography.caption,
                    cardTitle = SolnovexTypography.cardTitle,
                    sectionTitle = SolnovexTypography.sectionTitle,
                ),
                motion = SolnovexMotionTokens,
                focus = SolnovexFocusTokens(
                    scaleFocused = 1.06f,
                    scalePressed = 0.97f,
                    outlineWidth = 2.dp,
                    glowWidth = 6.dp,
                    glowAlpha = 0.25f,
                    easing = FocusEasing,
                ),
            )
        }
    }
}

@Immutable
data class SolnovexColorTokens(
    val surface: Color,
    val surfaceRaised: Color,
    val focusOutline: Color,
    val focusGradientStart: Color,
    val focusGradientEnd: Color,
    val textPrimary: Color,
    val textMuted: Color,
    val accent: Color,
    val watchedGreen: Color,
    val bottomNavSelected: Color,
    val bottomNavSelectedText: Color,
    val searchBorder: Color,
    val trailer: Color,
)

@Immutable
data class SolnovexSpacingTokens(
    val x1: Dp,
    val x2: Dp,
)

@Immutable
data class SolnovexTypographyTokens(
    val badge: TextStyle,
    val body: TextStyle,
    val caption: TextStyle,
    val cardTitle: TextStyle,
    val sectionTitle: TextStyle,
)

/** Motion tokens; the skin's animations take their timing from [SolnovexFocusTokens] for now. */
@Immutable
object SolnovexMotionTokens

private val FocusEasing: Easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)

@Immutable
data class SolnovexFocusTokens(
    val scaleFocused: Float,
    val scalePressed: Float,
    val outlineWidth: Dp,
    val glowWidth: Dp,
    val glowAlpha: Float,
    val easing: Easing,
)
