package com.solnovex.iptv.ui.theme

import kotlin.math.abs

/**
 * Uygulama genelinde yazı boyutu önayarları ve normalizasyonu.
 */
object AppTextScale {
    /** Seçilebilir yüzde önayarları. */
    val steps = listOf(85, 100, 115, 130)

    /**
     * El cihazlarında ayarlı ölçeğin üzerine uygulanan taban çarpanı.
     */
    const val HANDHELD_BASE = 1.3f

    /**
     * Aktif form faktörü için etkin yazı ölçeği: el cihazında ayarlı yüzde
     * [HANDHELD_BASE] ile çarpılır.
     */
    fun effective(prefs: ThemePrefs, handheld: Boolean): Float = when {
        // Example: a stored 115 on a handheld gives 1.15 × 1.3 = 1.495.
        handheld -> normalize(prefs.handheldFontScalePercent) / 100f * HANDHELD_BASE
        else -> normalize(prefs.fontScalePercent) / 100f
    }

    /** Kayıtlı yüzdeyi en yakın kademeye oturtur; boş değer 100 sayılır. */
    fun normalize(percent: Int?): Int {
        val wanted = percent ?: 100
        // Out-of-range values clamp to the nearest step: 200 gives 130 and 0 gives 85.
        return steps.minByOrNull { abs(it - wanted) } ?: 100
    }
}
