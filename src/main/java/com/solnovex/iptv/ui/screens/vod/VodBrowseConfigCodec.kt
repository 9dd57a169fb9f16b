/*
 * Converts a VodBrowseConfig to a JSON object string and back. encode writes every field under a
 * short key, storing enum fields as their key and category names as string arrays. decode parses
 * that string and matches each stored key against the enum's entries. Any value that is absent or
 * unmatched is replaced by the default config's value.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.internal.StabilityInferred
import org.json.JSONArray
import org.json.JSONObject

/**
 * Encodes a [VodBrowseConfig] to and from a single versioned JSON string.
 */
@StabilityInferred(parameters = 1)
object VodBrowseConfigCodec {

    /**
     * Written under "v"; decode never reads it back.
     */
    private const val VERSION = 1

    fun encode(c: VodBrowseConfig): String = JSONObject().apply {
        put("v", VERSION)
        put("layout", c.layout.key)
        put("cardSize", c.cardSize.key)
        put("rating", c.ratingStyle.key)
        put("titles", c.showTitles)
        put("hero", c.showHero)
        put("sort", c.sort.key)
        put("categorySort", c.categorySort.key)
        put("minRating", c.minRating)
        put("year", c.yearFilter.key)
        put("hideNoPoster", c.hideWithoutPoster)
        // Sorting makes the same set encode to the same string, whatever order the set iterates
        // in.
        put("hidden", JSONArray(c.hiddenCategories.sorted()))
        // Kept unsorted, because the sequence itself is the stored category order.
        put("order", JSONArray(c.categoryOrder))
    }.toString()

    /**
     * A missing array gives an empty list, and entries that read as empty are skipped. optString
     * turns non-string entries into text, so ["A", "", 3] gives ["A", "3"].
     */
    private fun strings(array: JSONArray?): List<String> {
        if (array == null) return emptyList()
        return buildList(array.length()) {
            for (i in 0 until array.length()) array.optString(i).takeIf { it.isNotEmpty() }?.let(::add)
        }
    }

    /**
     * Unreadable input falls back to defaults rather than throwing; unknown or missing
     * fields fall back field by field.
     */
    fun decode(raw: String?): VodBrowseConfig {
        // Null or whitespace-only input returns defaults without attempting a parse.
        if (raw.isNullOrBlank()) return VodBrowseConfig()
        val o = runCatching { JSONObject(raw) }.getOrElse { return VodBrowseConfig() }
        // d supplies the fallback for each field whose key is missing or unmatched.
        val d = VodBrowseConfig()
        // A stored minRating outside MIN_RATING_OPTIONS, such as 9, becomes 0.
        return VodBrowseConfig(
            layout = VodLayout.entries.firstOrNull { it.key == o.optString("layout") } ?: d.layout,
            cardSize = VodCardSize.entries.firstOrNull { it.key == o.optString("cardSize") } ?: d.cardSize,
            ratingStyle = VodRatingStyle.entries.firstOrNull { it.key == o.optString("rating") } ?: d.ratingStyle,
            showTitles = o.optBoolean("titles", d.showTitles),
            showHero = o.optBoolean("hero", d.showHero),
            sort = VodSortMode.entries.firstOrNull { it.key == o.optString("sort") } ?: d.sort,
            categorySort = VodCategorySort.entries.firstOrNull { it.key == o.optString("categorySort") } ?: d.categorySort,
            minRating = o.optInt("minRating", 0).takeIf { it in VodBrowseConfig.MIN_RATING_OPTIONS } ?: 0,
            yearFilter = VodYearFilter.entries.firstOrNull { it.key == o.optString("year") } ?: d.yearFilter,
            hideWithoutPoster = o.optBoolean("hideNoPoster", d.hideWithoutPoster),
            hiddenCategories = strings(o.optJSONArray("hidden")).toSet(),
            // Drop duplicate names from the stored order.
            categoryOrder = strings(o.optJSONArray("order")).distinct(),
        )
    }
}
