package com.solnovex.iptv.data.epg

import java.util.Locale

object EpgCountryLabels {

    /** Localized country name for a (possibly lowercase) EPG region code, else the uppercase code. */
    fun label(code: String, locale: Locale = Locale.getDefault()): String {
        // Locale knows the ISO region GB, not UK.
        val c = if (code.equals("UK", ignoreCase = true)) "GB" else code.uppercase()
        // setRegion throws on a malformed code, which falls back to the code.
        val name = runCatching {
            Locale.Builder().setRegion(c).build().getDisplayCountry(locale)
        }.getOrDefault("")
        // getDisplayCountry returns the code itself when no name is known.
        return if (name.isBlank() || name.equals(c, ignoreCase = true)) {
            code.uppercase()
        } else {
            name
        }
    }

    /** Short summary of uppercase codes, e.g. "TR, UK, DE +8". */
    fun summary(codes: List<String>, limit: Int = 3): String {
        if (codes.isEmpty()) return ""
        val shown = codes.take(limit).joinToString(", ") { it.uppercase() }
        // For example, five codes with limit 3 give "A, B, C +2".
        return if (codes.size > limit) "$shown +${codes.size - limit}" else shown
    }
}
