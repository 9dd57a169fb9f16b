package com.solnovex.iptv.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The colours of a theme.
 *
 * [surfaces] is resolved lazily: the Classic theme uses its fixed surface
 * table, every other theme derives its surfaces from [background], [card] and
 * [elevated].
 *
 * [accent] and [accentAlt] are optional; the preview colours fall back to
 * [ink] when they are missing.
 */
@Immutable
data class ThemePalette(
    val id: String,
    val isLight: Boolean,

    /** Outermost app fill. */
    val background: Color,
    val deepBackground: Color,
    /** Card surface. */
    val card: Color,
    /** Highest surface layer. */
    val elevated: Color,
    /** Text colour. */
    val ink: Color,

    /** Primary accent, or null when unset. */
    val accent: Color?,
    /** Secondary accent, or null when unset. */
    val accentAlt: Color?,

    /** Positive-signal colour. */
    val success: Color,
    /** Error colour. */
    val error: Color,
    /** Warning colour. */
    val warning: Color,
) {
    /** The surface roles for this palette. */
    val surfaces: Surfaces by lazy {
        // Only the exact, case-sensitive id "classic" gets the fixed table. The lazy body runs
        // once per instance on first read, and because it is declared in the body it takes no part
        // in equals, hashCode or copy.
        if (id == "classic") classicSurfaces else deriveSurfaces(this)
    }

    /** The four preview colours: background, elevated surface, primary accent
     *  and secondary accent, in that order. Missing accents fall back to
     *  [accent] and then [ink]. */
    val previewColors: List<Color>
        get() = listOf(
            background,
            elevated,
            accent ?: ink,
            accentAlt
                ?: accent
                ?: ink,
        )
}
