@file:JvmName("AppAccentKt")

package com.solnovex.iptv.ui.skin

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance

import com.solnovex.iptv.ui.theme.AppTheme

/**
 * [AppAccent.override] if the user has picked one, otherwise the palette's own
 * accent (may be `null`).
 * Order: user choice wins over theme.
 */
private fun activeAccent(): Color? =
    AppAccent.override ?: AppTheme.palette.accent

/**
 * The theme's secondary accent.
 *
 * Same fallback chain as [activeAccent], plus a final leg: if the theme didn't
 * set `accentAlt` either, fall back to the theme's primary accent.
 */
private fun activeAccentAlt(): Color? =
    AppAccent.override ?: AppTheme.palette.accentAlt ?: AppTheme.palette.accent

/**
 * @return the user's override when set, else the theme palette's own accent,
 *         or `null` when neither is set.
 */
fun accentNullable(): Color? = activeAccent()

/** The active accent, or [fallback] when none is set. */
fun accentOr(fallback: Color): Color = activeAccent() ?: fallback

/**
 * Derive-then-fallback: `accentNullable()?.let(derive) ?: fallback`.
 */
inline fun accentOr(fallback: Color, derive: (Color) -> Color): Color =
    accentNullable()?.let(derive) ?: fallback

/** @return the active secondary accent, or `null` when none is set. */
fun accentAltNullable(): Color? = activeAccentAlt()

/**
 * Secondary-accent fallback like [accentOr], with the same chain as
 * [activeAccentAlt] (so themes without `accentAlt` keep their primary accent).
 */
fun accentAltOr(fallback: Color): Color = activeAccentAlt() ?: fallback

/**
 * Derive-then-fallback for the secondary chain: `accentAltNullable()
 * ?.let(derive) ?: fallback`.
 */
inline fun accentAltOr(fallback: Color, derive: (Color) -> Color): Color =
    accentAltNullable()?.let(derive) ?: fallback

/** Convenience: the active accent — falls back to [Color.White]. */
val accentWhite: Color get() = accentOr(Color.White)

/** The same value under its older, capitalised name. */
@get:JvmName("getAccentWhiteUpper")
val AccentWhite: Color get() = accentWhite

/**
 * High-contrast foreground for content drawn directly ON [accentWhite].
 * Luminance-flipped so a near-white accent gets a BLACK foreground.
 */
val onAccentWhite: Color get() = readableOn(accentWhite)

/** Black or white — whichever contrasts the given background (luminance > ~0.28 → Black). */
fun readableOn(background: Color): Color =
    if (background.luminance() > 0.28f) Color.Black else Color.White

/**
 * Returns a copy of [this] whose accent-following colors use [accent]; `trailer`
 * uses [accentAlt], or [accent] darkened by 30% toward black when no alt is given.
 * Returns [this] unchanged when [accent] is `null`.
 */
fun SolnovexSkinTokens.withAccent(accent: Color?, accentAlt: Color? = null): SolnovexSkinTokens {
    // A null accent means there is nothing to apply, so the tokens come back uncopied. Passing
    // accentNullable() here leaves the tokens as built when neither the user nor the theme sets an
    // accent.
    if (accent == null) return this
    // Only these four colors follow the accent; all other token colors stay as they were. Without
    // an alt, trailer is lerp(accent, Black, 0.3f), a mix of 70% accent and 30% black.
    return copy(colors = colors.copy(
        bottomNavSelected = accent,
        bottomNavSelectedText = accent,
        searchBorder = accent,
        trailer = accentAlt ?: lerp(accent, Color.Black, 0.3f),
    ))
}
