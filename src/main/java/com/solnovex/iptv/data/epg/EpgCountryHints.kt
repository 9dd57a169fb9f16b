/*
 * Guesses a country code for a channel by trying, in order, the ending of its EPG id, patterns in
 * its name, and its group text. The first non-null result wins. Short letter runs go through
 * fromCode, which rejects common non-country words and then checks EpgCountries aliases and codes.
 * Free text goes through fromCountryName. Every result passes through normalize, so GB is always
 * reported as UK.
 */
package com.solnovex.iptv.data.epg

import com.solnovex.iptv.data.model.IptvChannel

object EpgCountryHints {

    /**
     * Matches a code boxed by brackets, pipes or parentheses at the start; for example, "[DE]
     * Sport" yields DE.
     */
    private val wrapped = Regex("""^[|┃\[(]\s*([A-Za-z]{2,4})\s*[|┃\])]""")
    /**
     * For example, "FR: TF1" captures FR, and "EN-US | News" captures only EN.
     */
    private val prefix = Regex("""^\s*([A-Za-z]{2,4})(?:-[A-Za-z]{2,3})?\s*[:|]""")
    private val groupCode = Regex("""^\s*([A-Za-z]{2,4})\s*(?:[:|\-/]|\p{So}|\s\p{So})""")
    // Country names in parentheses, e.g. "Fashion TV (Spain)".
    private val parenName = Regex("""\(([^)]{3,30})\)""")
    private val suffix = Regex("""\s([A-Z]{2,3})$""")
    private val leadingDecor = Regex("""^[\p{So}\p{Sk}\p{Mn}\p{Cf}*#=~•·►▶→»›_\s-]+""")
    private val genericWords = setOf(
        "TV", "HD", "SD", "FM", "UHD", "FHD", "HEVC", "RAW",
        "HQ", "LQ", "VIP", "MAX", "PLUS", "NEWS", "LIVE", "XXX",
    )

    private fun fromCode(letters: String): String? {
        val code = letters.uppercase()
        // Checked first, so tags such as HD or NEWS never count as country codes.
        if (code in genericWords) return null
        EpgCountries.aliases[code]?.let { return normalize(it) }
        if (code in EpgCountries.codes) return normalize(code)
        return null
    }

    private fun fromCountryName(text: String): String? {
        val compact = EpgNames.fold(text)
        if (compact.isEmpty()) return null
        EpgCountries.names[compact]?.let { return normalize(it) }
        val words = compact.split(' ')
        // If the whole text is not a known name, the first word is tried, then the first two words
        // together.
        words.first().let { EpgCountries.names[it]?.let { code -> return normalize(code) } }
        if (words.size >= 2) {
            EpgCountries.names[words.take(2).joinToString(" ")]?.let { return normalize(it) }
        }
        return null
    }

    private fun fromGroup(group: String): String? {
        val clean = group.replace(leadingDecor, "")
        // Falls back to reading the cleaned group as a country name when no code is found at its
        // start.
        groupCode.find(clean)?.let { fromCode(it.groupValues[1])?.let { code -> return code } }
        return fromCountryName(clean)
    }

    private fun fromName(name: String): String? {
        // This is matched on the raw name because stripping decoration would remove a leading ┃.
        wrapped.find(name)?.let { fromCode(it.groupValues[1])?.let { code -> return code } }
        val clean = name.replace(leadingDecor, "")
        prefix.find(clean)?.let { fromCode(it.groupValues[1])?.let { code -> return code } }
        for (match in parenName.findAll(name)) {
            fromCountryName(match.groupValues[1])?.let { return it }
        }
        suffix.find(clean)?.let { fromCode(it.groupValues[1])?.let { code -> return code } }
        return null
    }

    private fun fromTvgId(epgId: String?): String? {
        val id = epgId?.substringAfter('@')?.takeIf { '.' in it } ?: return null
        val tld = id.substringAfterLast('.')
        // Only two-letter endings count, so ".com" gives null and ".uk" goes through fromCode.
        return if (tld.length == 2) fromCode(tld) else null
    }

    fun hint(channel: IptvChannel): String? =
        fromTvgId(channel.epgId) ?: fromName(channel.name) ?: fromGroup(channel.group)

    fun normalize(code: String): String = code.uppercase().let { if (it == "GB") "UK" else it }
}
