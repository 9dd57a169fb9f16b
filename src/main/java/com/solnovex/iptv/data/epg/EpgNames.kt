package com.solnovex.iptv.data.epg

import java.text.Normalizer

/**
 * Channel name normalization and matching for EPG variants.
 *
 * Providers write the same channel differently: "[4K] HBO Max", "US | ABC",
 * "┃UK┃ ITV HD", "┃AE┃ BBC NEWS UHD", "FR: BEIN SPORTS 1", "TR:NOW TV SPOR",
 * "US - AMC" or
 * "AR: El Nueve ᵁᴴᴰ". All collapse to one canonical key here.
 */
internal object EpgNames {

    /** Decoration characters providers put around names. */
    private const val DECOR = "\\p{So}\\p{Sk}\\p{Mn}\\p{Cf}*#=~\u2022\u00b7\u25ba\u25b6\u2192\u00bb\u203a_"

    // ── Diacritics / homoglyphs ─────────────────────────────────────────────

    /** Letters Normalizer can't decompose: Turkish/Latin specials and small capitals. */
    private val special = mapOf(
        'ı' to "i", 'İ' to "i",
        'ß' to "ss",
        'æ' to "ae",
        'œ' to "oe",
        'ø' to "o",
        'đ' to "d",
        'ð' to "d",
        'ł' to "l",
        'þ' to "th",
        '\u029c' to "h", '\u1d05' to "d", '\u1d00' to "a", '\u0299' to "b",
        '\u1d04' to "c", '\u1d07' to "e", '\ua730' to "f", '\u0262' to "g",
        '\u026a' to "i", '\u1d0a' to "j", '\u1d0b' to "k", '\u029f' to "l",
        '\u1d0d' to "m", '\u0274' to "n", '\u1d0f' to "o", '\u1d18' to "p",
        '\u0280' to "r", '\ua731' to "s", '\u1d1b' to "t", '\u1d1c' to "u",
        '\u1d20' to "v", '\u1d21' to "w", '\u028f' to "y", '\u1d22' to "z",
    )

    // ── Patterns ────────────────────────────────────────────────────────────

    private val combining = Regex("[\\u0300-\\u036f]")
    private val nonAlnum = Regex("[^\\p{L}\\p{N}]+")
    private val spaces = Regex("\\s+")
    private val flagPrefix = Regex("^[\\x{1F1E0}-\\x{1F1FF}]{2}\\s*") // regional-indicator pair
    private val leadingDecor = Regex("^[$DECOR\\s-]+")
    private val trailingDecor = Regex("[$DECOR\\s-]+$")

    /** Panel separator rows ("▀▀▀▀▀▀ ULUSAL ▀▀▀▀▀▀"), not channels. */
    private val separator = Regex("^\\s*[$DECOR-]+.*[$DECOR-]+\\s*$")

    /** A tag pair wrapping the country prefix - ┃UK┃, |FR|, [HU], (TUR). Two bars
     *  are needed to call it a tag ("┃DIS┃ (ABC) CHANNEL" is a real channel). */
    private val wrappedTag =
        Regex("^(?:[|┃]\\s*[A-Za-z0-9+]{2,5}\\s*(?=[|┃])|[\\[(]\\s*[A-Za-z0-9+]{2,5}\\s*[\\])])\\s*")
    private val leadingBars = Regex("^[|┃]+\\s*")
    /** Trailing quality/tag badges after a bar: "| WEB | 1080p". Stripped case-insensitively. */
    private val trailingTag = Regex(
        "(?:\\s*[|┃]\\s*(?:web|\\d{3,4}[pi]|hd|fhd|uhd|sd|4k|hevc|raw|hq))+\\s*$",
        RegexOption.IGNORE_CASE,
    )
    /** Up to 4-letter country prefix: "UK|", "TR:", "GER|", "US - ". */
    private val countryPrefix =
        Regex("^[A-Za-z]{2,4}(?:-[A-Za-z]{2,3})?\\s*[:|]\\s*|^[A-Za-z]{2,3}\\s+-\\s*")
    /**
     * An optional "CH" or "CH." may come before the number: "CH 12 - Sport" becomes "Sport".
     */
    private val numberPrefix =
        Regex("^(?:CH\\.?\\s*)?\\d{1,4}\\s*[.\\-|:]\\s*(?=\\D)", RegexOption.IGNORE_CASE)
    private val bracketed = Regex("\\[[^\\]]*]")
    /** Quality/tag parentheticals only - name-bearing ones like "(ESPN Brasil)" stay. */
    private val taggedParen = Regex(
        "\\(\\s*(?:backup|yedek|backoff|offline|tivibu|mac zamani(?:\\s+aktif)?|only during live matches|solo eventos|not 24/7|geo[- ]?blocked|\\d{3,4}[pi])\\s*\\)",
        RegexOption.IGNORE_CASE,
    )
    private val anyParen = Regex("\\([^)]*\\)")
    private val idSuffix = Regex("\\.[a-z]{2,3}$", RegexOption.IGNORE_CASE) // "beIN Movies.uk"
    private val resolutionToken = Regex("^\\d{3,4}[pi]$")

    /** Trailing upper-case country marker of two or three letters: "Discovery Channel DE".
     *  Only dropped when it is a known country code and not a branding word. */
    private val countrySuffix = Regex("\\s([A-Z]{2,3})$")
    private val adultPrefix = Regex("^\\s*XXX\\b", RegexOption.IGNORE_CASE)

    // ── Token sets ──────────────────────────────────────────────────────────

    private val qualityTokens = setOf(
        "hd", "fhd", "uhd", "sd", "hq", "lq", "mq", "4k", "8k", "2k", "3d",
        "hdr", "hdr10", "hevc", "h264", "h265", "x264", "x265", "avc", "fullhd", "ultrahd", "50fps", "60fps", "raw",
    )
    private val backupTokens = setOf("backup", "bkp", "yedek", "backoff", "reserve", "alternative")

    /** Words that say nothing about which channel this is; dropped in a second matching pass. */
    private val genericTokens = setOf(
        "tv", "channel", "kanal", "kanali", "canal", "televizyon", "television", "tele",
    )

    /** Upper-case suffixes that are not country codes. */
    private val notCountrySuffix = setOf("TV", "HD", "SD", "FM", "AM", "PM", "UHD", "FHD", "HEVC", "RAW", "HQ", "LQ", "VIP", "MAX", "PLUS")

    private val numberWords = mapOf("eins" to "1", "zwei" to "2", "drei" to "3", "vier" to "4")

    private val compactSynonyms: List<Pair<String, String>> = listOf(
        "natgeo" to "nationalgeographic",
    )

    /** Replaces compact short names with their canonical long form. */
    private fun canon(compact: String): String =
        compactSynonyms.fold(compact) { acc, (short, full) ->
            if (short in acc) acc.replace(short, full) else acc
        }

    /** Number words to digits, also as a suffix ("sportzwei" -> "sport2"). */
    private fun normalizeToken(token: String): String {
        numberWords[token]?.let { return it }
        for ((word, digit) in numberWords) {
            // At least two letters must come before the number word, so a token that only ends in
            // one after a single letter stays as it is.
            if (token.length >= word.length + 2 && token.endsWith(word)) {
                return token.dropLast(word.length) + digit
            }
        }
        return token
    }

    // ── Public ──────────────────────────────────────────────────────────────

    /** Lowercase, decomposed, diacritics removed, punctuation collapsed to single spaces. */
    fun fold(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val mapped = StringBuilder(text.length)
        for (ch in text) {
            val repl = special[ch]
            when {
                repl != null -> mapped.append(repl)
                // Modifier letters (ᵁᴴᴰ) and super/subscripts map to plain letters/digits via NFKD.
                Character.getType(ch) == Character.MODIFIER_LETTER.toInt() || ch == '²' || ch == '³' || ch == '¹' || ch in '\u2070'..'\u209f' ->
                    mapped.append(Normalizer.normalize(ch.toString(), Normalizer.Form.NFKD))
                else -> mapped.append(ch)
            }
        }
        // NFD splits accented letters into base plus combining mark so the next step can drop the
        // mark; "Ça" becomes "ca".
        val decomposed = Normalizer.normalize(mapped, Normalizer.Form.NFD)
        return combining.replace(decomposed, "")
            .lowercase()
            .replace("+", " plus ")
            .replace("&", " and ")
            .let { nonAlnum.replace(it, " ") }
            .let { spaces.replace(it, " ") }
            .trim()
    }

    /**
     * Order is square brackets, then tagged parentheticals, then space collapse, then trailing
     * badges: "HBO Max (backup) | WEB | 1080p" becomes "HBO Max".
     */
    private fun stripBrackets(name: String): String =
        trailingTag.replace(spaces.replace(taggedParen.replace(bracketed.replace(name, " "), " "), " ").trim(), "").trim()

    /**
     * Repeats until no rule removes anything; every rule that fires shortens the string, so the
     * loop ends. The tag rule runs before the bare-bar rule, so "┃UK┃ ITV" loses the whole tag
     * instead of leaving "UK┃ ITV".
     */
    private fun stripLead(input: String): String {
        var s = input
        var tagged = false
        while (true) {
            // After a tag, the tag rule fires again only on a bar (the rest of a bar tag, or a
            // second tag), so a parenthesised name part after the tag stays.
            val next = if (tagged && !s.startsWith('|') && !s.startsWith('┃')) s else wrappedTag.replace(s, "")
            if (next != s) { s = next; tagged = true; continue }
            val next2 = leadingDecor.replace(flagPrefix.replace(s, ""), "")
            if (next2 != s) { s = next2; continue }
            val next3 = leadingBars.replace(s, "")
            if (next3 != s) { s = next3; continue }
            return s
        }
    }

    /** Strips a provider's leading decoration, optional country prefix, channel number
     *  and trailing decoration. */
    private fun stripPrefix(name: String, withCountryPrefix: Boolean): String {
        // Full-width parentheses become ASCII first so the tag and parenthetical patterns see
        // them.
        var s = stripLead(name.trim().replace('（', '(').replace('）', ')'))
        if (withCountryPrefix) {
            // Never strip a prefix that would leave the name empty.
            val stripped = countryPrefix.replace(s, "")
            // The lead is stripped again because decoration can follow the country prefix, as in
            // "TR: ┃ NOW".
            if (stripped.isNotBlank()) s = stripLead(stripped)
        }
        // The look-ahead needs a non-digit after the separator, so "101. Sport" becomes "Sport"
        // while "24-7" stays whole.
        return numberPrefix.replace(s, "").replace(trailingDecor, "").trim()
    }

    fun cleanName(name: String?, withCountryPrefix: Boolean = false): String {
        if (name.isNullOrBlank()) return ""
        // The id suffix goes last, after badges, so "beIN Movies.uk | HD" still loses ".uk".
        return idSuffix.replace(stripBrackets(stripPrefix(name, withCountryPrefix)), "").trim()
    }

    private fun tokensOf(cleaned: String): List<String> {
        // Folded words without empty, quality, backup and resolution tokens; number words become digits.
        val stripped = fold(cleaned).split(' ').filter { token ->
            if (token.isEmpty()) return@filter false
            if (token in qualityTokens || token in backupTokens || token.matches(resolutionToken)) return@filter false
            true
        }
        return stripped.map(::normalizeToken)
    }

    fun tokens(name: String?, withCountryPrefix: Boolean = false): List<String> = tokensOf(cleanName(name, withCountryPrefix))

    /**
     * Match key: cleaned, quality/backup tokens removed, compacted.
     *
     * `withCountryPrefix` also strips a leading country prefix ("TR:", "US |").
     */
    fun channelKey(name: String?, withCountryPrefix: Boolean = false): String {
        // Canonicalize in compact (space-free) form.
        return tokens(name, withCountryPrefix).joinToString("").let(::canon)
    }

    /**
     * The same tokens as `channelKey` but with generic descriptors ("tv", "channel", ...)
     * dropped, for a second matching pass.
     * Empty when the whole name was generic.
     */
    fun keyWithoutGeneric(name: String?, withCountryPrefix: Boolean = false): String {
        val significant = tokens(name, withCountryPrefix).filterNot(genericTokens::contains)
        // Returns "" instead of joining nothing, so a name like "TV" gives no key.
        return if (significant.isEmpty()) "" else significant.joinToString("").let(::canon)
    }

    fun significantTokens(name: String?, withCountryPrefix: Boolean = false): List<String> =
        tokens(name, withCountryPrefix).filterNot(genericTokens::contains)

    /**
     * Looser keys for one name: with and without parentheticals, with and without a
     * trailing country code, each as a full and as a generic-free key.
     */
    fun looseVariants(name: String?, withCountryPrefix: Boolean = false): List<String> {
        if (name.isNullOrBlank()) return emptyList()
        val cleaned = cleanName(name, withCountryPrefix)
        val bases = LinkedHashSet<String>()
        bases.add(cleaned)
        // Being a set, this collapses to one base when the name has no parentheses.
        bases.add(spaces.replace(anyParen.replace(cleaned, " "), " ").trim())
        val variants = LinkedHashSet<String>()
        for (base in bases) {
            variants.add(base)
            val match = countrySuffix.find(base)
            // The suffix must be upper-case in the cleaned, unfolded text and must not be a
            // branding word such as "TV" or "MAX".
            if (match != null && match.groupValues[1] !in notCountrySuffix) {
                if (!EpgCountries.codes.contains(match.groupValues[1]) &&
                    !EpgCountries.aliases.containsKey(match.groupValues[1])
                ) {
                    // Skips only the suffix-free form; the base itself is already in the set.
                    continue
                }
                // "Discovery Channel DE" also yields "Discovery Channel".
                variants.add(base.substring(0, match.range.first))
            }
        }
        val keys = LinkedHashSet<String>()
        for (variant in variants) {
            val variantTokens = tokensOf(variant)
            // A variant made only of dropped tokens adds no key, so "" is never returned as a key.
            if (variantTokens.isNotEmpty()) {
                keys.add(canon(variantTokens.joinToString("")))
                val significant = variantTokens.filterNot(genericTokens::contains)
                if (significant.isNotEmpty()) {
                    keys.add(canon(significant.joinToString("")))
                }
            }
        }
        // Insertion order is kept: fuller keys come before looser ones.
        return keys.toList()
    }

    /** Adult when the name starts with "XXX" or the group mentions xxx, adult or 18+. */
    fun isAdult(name: String?, group: String?): Boolean {
        // The word boundary keeps names like "XXXL Shop" from counting as adult.
        if (name != null && adultPrefix.containsMatchIn(name)) return true
        val lowerGroup = group?.lowercase() ?: ""
        // Plain substring checks: any group containing these texts counts.
        return "xxx" in lowerGroup || "adult" in lowerGroup || "+18" in lowerGroup || "18+" in lowerGroup
    }

    fun isSeparator(name: String?): Boolean =
        !name.isNullOrBlank() && separator.matches(name) && fold(name).length < 40
}
