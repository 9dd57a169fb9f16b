/*
 * Holds the fixed set of theme palettes and looks one up by id. Each ThemePalette is built
 * positionally from its id, a light flag (true only for light) and a run of colours. byId scans
 * all for a matching id and returns classic for null or unknown ids, so AppTheme.apply and
 * previewTheme never fail on a stale saved id.
 */
package com.solnovex.iptv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Sunulan tüm temalar.
 */
object AppThemes {
    /**
     * Equals the id string of classic, the palette byId falls back to.
     */
    const val CLASSIC = "classic"

    /**
     * Classic passes null in the two colour slots where every other palette gives a colour, so
     * ThemePalette must accept null there.
     */
    val classic = ThemePalette(
        "classic", false,
        Color(0xFF08090A), Color(0xFF000000),
        Color(0xFF0D0D0D), Color(0xFF1A1A1A), Color(0xFFEDEDED),
        null, null,
        Color(0xFF00D588), Color(0xFFE74C3C),
        Color(0xFFF39C12),
    )

    val solnovex = ThemePalette(
        "solnovex", false,
        Color(0xFF071412), Color(0xFF040C0B),
        Color(0xFF0C1E1B), Color(0xFF133029), Color(0xFFE8F1EE),
        Color(0xFF549FE3), Color(0xFF00A86B),
        Color(0xFF2ECC71), Color(0xFFE74C3C),
        Color(0xFFF39C12),
    )

    val midnight = ThemePalette(
        "midnight", false,
        Color(0xFF0A0F1E), Color(0xFF060A14),
        Color(0xFF0F1730), Color(0xFF18234A), Color(0xFFE6ECFF),
        Color(0xFF5B8CFF), Color(0xFF8FB0FF),
        Color(0xFF34D399), Color(0xFFF87171),
        Color(0xFFFBBF24),
    )

    val emerald = ThemePalette(
        "emerald", false,
        Color(0xFF05120C), Color(0xFF030A07),
        Color(0xFF0A1F15), Color(0xFF123322), Color(0xFFE4F5EC),
        Color(0xFF2FD08A), Color(0xFF7BE3B4),
        Color(0xFF4ADE80), Color(0xFFF87171),
        Color(0xFFFBBF24),
    )

    val gold = ThemePalette(
        "gold", false,
        Color(0xFF0C0A06), Color(0xFF070603),
        Color(0xFF15110A), Color(0xFF221B0F), Color(0xFFF3EBDC),
        Color(0xFFD9AE4F), Color(0xFFF0CE7A),
        Color(0xFF4ADE80), Color(0xFFF87171),
        Color(0xFFF59E0B),
    )

    val violet = ThemePalette(
        "violet", false,
        Color(0xFF0E0A18), Color(0xFF080510),
        Color(0xFF16102A), Color(0xFF241A42), Color(0xFFECE7FA),
        Color(0xFFA78BFA), Color(0xFFC4B0FF),
        Color(0xFF4ADE80), Color(0xFFF87171),
        Color(0xFFFBBF24),
    )

    val gray = ThemePalette(
        "gray", false,
        Color(0xFF17191C), Color(0xFF0F1113),
        Color(0xFF202327), Color(0xFF2B2F34), Color(0xFFE8EAED),
        Color(0xFF9DB2C8), Color(0xFFC5D1DD),
        Color(0xFF4ADE80), Color(0xFFF87171),
        Color(0xFFFBBF24),
    )

    /** Tek açık tema. */
    val light = ThemePalette(
        "light", true,
        Color(0xFFF3F5F8), Color(0xFFF3F5F8),
        Color(0xFFFFFFFF), Color(0xFFE9EDF2), Color(0xFF12161C),
        Color(0xFF245FD6), Color(0xFF0B8A5D),
        Color(0xFF0B8A5D), Color(0xFFC62828),
        Color(0xFFB45309),
    )

    /**
     * Order here sets the order of ids; byId returns the first match, so a duplicate id would hide
     * any later palette.
     */
    val all = listOf(solnovex, classic, midnight, emerald, gold, violet, gray, light)

    /**
     * Computed once when the object initialises, so a palette added to all appears here without a
     * separate edit.
     */
    val ids = all.map { it.id }

    /** Bilinmeyen kimlik için Klasik'e düşer. */
    fun byId(id: String?): ThemePalette = all.firstOrNull { it.id == id } ?: classic
}
