package com.solnovex.iptv.ui.theme

import androidx.compose.ui.graphics.Color
import kotlin.Pair

/**
 * Kullanıcının seçebileceği metin rengi önayarları ve geçerlilik denetimi.
 *
 * Metin rengi arka planla yeterli kontrast sağlamazsa okunamaz; bu modül
 * o denetimi sağlar.
 */
object AppTextColors {
    /** (hex, renk) önayarları. */
    val presets: List<Pair<String, Color>> = listOf(
        "#FFFFFF" to Color(0xFFFFFFFF),
        "#F5EBDD" to Color(0xFFF5EBDD),
        "#DCEBFF" to Color(0xFFDCEBFF),
        "#D7F5E6" to Color(0xFFD7F5E6),
        "#F1DFA8" to Color(0xFFF1DFA8),
        "#FBD9E6" to Color(0xFFFBD9E6),
        "#1A1A1A" to Color(0xFF1A1A1A),
        "#3B2F1E" to Color(0xFF3B2F1E),
    )

    /** [isSelectable] için gereken en düşük kontrast oranı. */
    const val MIN_SELECTABLE_CONTRAST = 4.5

    /**
     * Özel metin renginin etkin sayılması için arka planla gereken en düşük
     * kontrast oranı; altında kalırsa temanın yazı rengi kullanılır.
     */
    const val MIN_ACTIVE_CONTRAST = 3.0

    /** "#RRGGBB" → Color; geçersiz girdi `null` döner (yumuşak düşme). */
    fun parse(hex: String?): Color? {
        val clean = hex?.trim()?.removePrefix("#") ?: return null
        // Accepts only six hex digits, so 3-digit shorthand and 8-digit ARGB input return null.
        if (clean.length != 6) return null
        val rgb = clean.toLongOrNull(16) ?: return null
        // Alpha is forced to opaque: "#1A2B3C" becomes 0xFF1A2B3C, so a stored colour can never be
        // transparent.
        return Color(rgb or 0xFF000000)
    }

    /**
     * [text] verilen [background] üzerinde seçilebilir düzeyde okunaklı mı.
     */
    fun isSelectable(text: Color, background: Color): Boolean =
        contrastRatio(text, background) >= MIN_SELECTABLE_CONTRAST
}
