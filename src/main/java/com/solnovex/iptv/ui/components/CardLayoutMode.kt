package com.solnovex.iptv.ui.components

/**
 * Card style of the media rows and grids, chosen per profile (stored as "Poster" or "Landscape"
 * under the profile's "card_layout_mode" setting).
 */
enum class CardLayoutMode { POSTER, LANDSCAPE }

/** The stored form of a card layout value: "Poster" (any case), anything else "Landscape". */
fun normalizeCardLayoutMode(value: String?): String =
    if (value.equals("poster", ignoreCase = true)) "Poster" else "Landscape"
