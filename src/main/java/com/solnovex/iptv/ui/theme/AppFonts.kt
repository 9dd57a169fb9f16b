package com.solnovex.iptv.ui.theme

import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/**
 * Uygulamanın desteklediği yazı tipleri.
 *
 * "roboto" = gömülü varsayılan. "system" = sistemin SansSerif ailesi.
 * Cihaz fontları ("condensed", "casual") yüklenemezse güvenli biçimde
 * SansSerif'e düşürülür (çökmez).
 */
object AppFonts {
    const val DEFAULT = "roboto"
    val ids = listOf("roboto", "system", "condensed", "serif", "casual")

    private val weights = listOf(
        FontWeight.Normal, FontWeight.Medium, FontWeight.SemiBold, FontWeight.Bold, FontWeight.Black
    )

    /**
     * Cihazda [name] adıyla bulunan aileyi tüm ağırlıklarla kurar; kurulamazsa
     * SansSerif'e düşer (çökmez).
     */
    private fun device(name: String): FontFamily = runCatching {
        // Any exception while building the family falls back to SansSerif, so an unavailable
        // device font never crashes the screen.
        FontFamily(weights.map { Font(DeviceFontFamilyName(name), it) })
    }.getOrElse { FontFamily.SansSerif }

    /**
     * Lazy, so the device font lookup runs only the first time this font is chosen.
     */
    private val condensed by lazy {
        device("sans-serif-condensed")
    }
    private val casual by lazy { device("casual") }

    fun familyFor(id: String?): FontFamily = when (id) {
        "casual" -> casual
        "system" -> FontFamily.SansSerif
        "condensed" -> condensed
        "serif" -> FontFamily.Serif
        else -> robotoFontFamily   // "roboto" ve bilinmeyen → gömülü
    }

    /**
     * Null and unknown ids both become "roboto", so the result is always one of [ids].
     */
    fun normalize(id: String?): String = if (id != null && id in ids) id else DEFAULT
}
