package com.solnovex.iptv.util

import java.util.Locale

/**
 * Locale → ISO-3166 region resolution for content rating.
 */
object ContentRating {
    /** Region returned when none can be extracted. */
    const val FALLBACK_REGION = "US"

    /** Extract the ISO-3166 region from a content-language string.
     *
     * Accepts forms such as:
     *  - "tr-TR" → "TR"   (language-REGION)
     *  - "tr"    → "TR"   (language-only, uppercased)
     *  - "TR"    → "TR"   (region-only)
     *
     * Falls back to [FALLBACK_REGION] for null, empty or malformed input,
     * or anything that isn't two ASCII letters.
     */
    fun regionOf(contentLanguage: String?): String {
        // Without '-', substringAfter returns the whole string, so "tr" gives "TR". "tr-Latn-TR"
        // gives "LATN-TR" and falls back.
        val raw = contentLanguage
            ?.substringAfter('-')
            ?.trim()
            ?.uppercase(Locale.ROOT)
            .orEmpty()
        // Only ASCII A–Z passes, so "en_US" also falls back to "US".
        return if (raw.length == 2 && raw.all { it in 'A'..'Z' }) raw else FALLBACK_REGION
    }
}
