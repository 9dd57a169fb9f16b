/*
 * Builds the Trending row via buildRow, sorted by popularity.desc, with only a releaseBefore bound
 * of today.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category

internal suspend fun SearchViewModel.discoverTrendingRow(
    type: DiscoverType, genre: String, lang: String, isAnime: Boolean, today: String
): Category = buildRow("Trending", type, genre, "popularity.desc", 50, lang, isAnime, 1, releaseBefore = today)
