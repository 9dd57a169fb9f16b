/*
 * Bundles theme, accent, text colour, font, two font-scale percentages and an OLED-black flag into
 * one immutable value with defaults.
 */
package com.solnovex.iptv.ui.theme

data class ThemePrefs(
    val themeId: String = "classic",
    val accentName: String? = null,
    val textColor: String = "",
    val font: String = "roboto",
    val fontScalePercent: Int = 100,
    val handheldFontScalePercent: Int = 100,
    val oledBlack: Boolean = false,
)
