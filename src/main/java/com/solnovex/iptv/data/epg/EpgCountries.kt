package com.solnovex.iptv.data.epg

import java.util.Locale

/** Country codes the EPG matching knows: ISO 3166 alpha-2 (plus UK), alpha-3 aliases and English names. */
object EpgCountries {

    /** Two-letter codes; UK stands beside GB as the pack index names it. */
    val codes: Set<String> = Locale.getISOCountries().toSet() + "UK"

    /** Alpha-3 and common short forms -> alpha-2. */
    val aliases: Map<String, String> = buildMap {
        Locale.getISOCountries().forEach { code ->
            runCatching { Locale("", code).isO3Country }.getOrNull()?.takeIf { it.isNotBlank() }?.let { put(it.uppercase(), code) }
        }
        put("ENG", "UK")
        put("GER", "DE")
        put("USA", "US")
    }

    /** Folded English country names (EpgNames.fold) -> alpha-2. */
    val names: Map<String, String> = buildMap {
        Locale.getISOCountries().forEach { code ->
            val name = EpgNames.fold(Locale("", code).getDisplayCountry(Locale.ENGLISH))
            if (name.isNotBlank()) put(name, code)
        }
        put(EpgNames.fold("England"), "UK")
        put(EpgNames.fold("Turkiye"), "TR")
    }
}
