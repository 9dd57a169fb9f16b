/*
 * Builds the Popular This Year row via buildRow, sorted by popularity, with oneYear and today
 * passed positionally as date bounds.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category

internal suspend fun SearchViewModel.discoverPopularYearRow(
    type: DiscoverType, genre: String, lang: String, isAnime: Boolean, oneYear: String, today: String
): Category = buildRow("Popular This Year", type, genre, "popularity.desc", 20, lang, isAnime, 1, oneYear, today)
