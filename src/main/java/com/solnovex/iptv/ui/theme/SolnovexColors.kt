package com.solnovex.iptv.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import com.solnovex.iptv.ui.skin.accentAltOr
import com.solnovex.iptv.ui.skin.accentOr
import com.solnovex.iptv.ui.skin.onAccentWhite

/*
 * The palette under the names the screens read. Every value is taken from the active [AppTheme]
 * (palette, surfaces, text colour, accent) when read, so a theme change shows at once. The
 * capitalised names are an older naming of the same values.
 */

/** Main text colour. */
val textPrimary: Color get() = AppTheme.ink
/** Secondary text: the main text colour at 70 %. */
val textSecondary: Color get() = AppTheme.ink.copy(alpha = 0.7f)
/** Outermost app fill (OLED-adjusted). */
val backgroundDark: Color get() = AppTheme.background
/** Card surface. */
val backgroundCard: Color get() = AppTheme.palette.card
/** Highest surface layer. */
val backgroundElevated: Color get() = AppTheme.palette.elevated
/** Hairlines and empty tracks. */
val borderLight: Color get() = AppTheme.ink.copy(alpha = 0.12f)
/** Brand accent: the active accent, else the Solnovex blue. */
val solnovexBlue: Color get() = accentOr(BRAND_BLUE)
/** Lighter stop of [solnovexBlue] for gradients. */
val solnovexBlueLight: Color get() = lerp(solnovexBlue, Color.White, 0.35f)
/** Second brand accent: the active secondary accent, else the Solnovex green. */
val solnovexGreen: Color get() = accentAltOr(BRAND_GREEN)
val pink: Color get() = PINK
val surfaceRaised: Color get() = AppTheme.palette.surfaces.raised
val surfaceSunken: Color get() = AppTheme.palette.surfaces.sunken
val surfaceTile: Color get() = AppTheme.palette.surfaces.tile
/** Foreground drawn on the accent. */
val onAccent: Color get() = onAccentWhite
val accentGreen: Color get() = AppTheme.palette.success
val errorRed: Color get() = AppTheme.palette.error
/** Large rank numbers drawn behind cards. */
val rankNumberColor: Color get() = AppTheme.ink.copy(alpha = 0.35f)
/** Text over video, which stays dark whatever the theme. */
val videoText: Color get() = Color.White
val videoTextSecondary: Color get() = Color.White.copy(alpha = 0.7f)

@get:JvmName("getTextPrimaryUpper")
val TextPrimary: Color get() = textPrimary
@get:JvmName("getTextSecondaryUpper")
val TextSecondary: Color get() = textSecondary
@get:JvmName("getBackgroundDarkUpper")
val BackgroundDark: Color get() = backgroundDark
@get:JvmName("getBackgroundElevatedUpper")
val BackgroundElevated: Color get() = backgroundElevated
@get:JvmName("getCardSurfaceUpper")
val CardSurface: Color get() = backgroundCard
@get:JvmName("getSolnovexBlueUpper")
val SolnovexBlue: Color get() = solnovexBlue
@get:JvmName("getOnAccentUpper")
val OnAccent: Color get() = onAccent
@get:JvmName("getAccentGreenUpper")
val AccentGreen: Color get() = accentGreen

/** The text colour at [alpha]: light washes on dark themes, dark washes on the light theme. */
fun Tint(alpha: Float): Color = AppTheme.ink.copy(alpha = alpha)

/** Black at [alpha], for shadows. */
fun Shade(alpha: Float): Color = Color.Black.copy(alpha = alpha)

/** The app background at [alpha], laid under controls that float over content. */
fun Scrim(alpha: Float): Color = AppTheme.background.copy(alpha = alpha)

private val BRAND_BLUE = Color(0xFF549FE3)
private val BRAND_GREEN = Color(0xFF00A86B)
private val PINK = Color(0xFFE91E63)
