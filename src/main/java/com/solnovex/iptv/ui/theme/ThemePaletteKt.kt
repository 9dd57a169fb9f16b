package com.solnovex.iptv.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.lerp

/**
 * Surface helpers for [ThemePalette]: the fixed Classic surfaces, derivation
 * of [Surfaces] from background, card and elevated, and the WCAG contrast
 * ratio.
 */

/** The Classic theme's fixed surface roles. */
internal val classicSurfaces = Surfaces(
    sunken = Color(0xFF0E0E12),
    dialog = Color(0xFF141414),
    panelTop = Color(0xFF1E1E22),
    panelMid = Color(0xFF161618),
    panelBottom = Color(0xFF121214),
    tile = Color(0xFF222222),
    raised = Color(0xFF2A2A2A),
    raisedHover = Color(0xFF3A3A3A),
    chip = Color(0xFF1C1C22),
)

/** WCAG contrast ratio between two colours (1..21). */
fun contrastRatio(a: Color, b: Color): Double {
    // The 0.05 offset keeps the ratio finite when a colour is pure black (luminance 0): white on
    // black gives 1.05 / 0.05 = 21, the top of the range.
    val la = a.luminance() + 0.05
    val lb = b.luminance() + 0.05
    // Dividing the larger by the smaller makes argument order irrelevant and keeps the result at 1
    // or above; equal colours give 1.
    return if (la > lb) la / lb else lb / la
}

/** Derive the nine surface roles from the palette's colours. Used for every
 *  theme other than Classic. Dark themes blend toward the lifted surfaces and
 *  white; light themes blend toward black. */
internal fun deriveSurfaces(p: ThemePalette): Surfaces {
    val bg = p.background
    val card = p.card
    val elevated = p.elevated
    // Dark themes blend raised 6% and raisedHover 14% toward white from elevated, and light themes
    // 4% and 10% toward black, so hover always sits further from elevated than idle.
    return if (p.isLight) Surfaces(
        sunken = lerp(bg, Color.Black, 0.05f),
        dialog = card,
        panelTop = card,
        panelMid = lerp(card, bg, 0.5f),
        panelBottom = bg,
        tile = elevated,
        raised = lerp(elevated, Color.Black, 0.04f),
        raisedHover = lerp(elevated, Color.Black, 0.10f),
        chip = elevated,
    ) else Surfaces(
        sunken = lerp(bg, Color.Black, 0.25f),
        dialog = lerp(card, elevated, 0.35f),
        panelTop = elevated,
        panelMid = lerp(card, elevated, 0.50f),
        panelBottom = card,
        tile = lerp(card, elevated, 0.75f),
        raised = lerp(elevated, Color.White, 0.06f),
        raisedHover = lerp(elevated, Color.White, 0.14f),
        chip = lerp(card, elevated, 0.60f),
    )
}
