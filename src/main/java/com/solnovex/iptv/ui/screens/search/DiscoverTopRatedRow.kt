/*
 * Builds the Top Rated row via buildRow, sorted by vote_average.desc, with only a releaseBefore
 * bound of today.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category

internal suspend fun SearchViewModel.discoverTopRatedRow(
    type: DiscoverType, genre: String, lang: String, isAnime: Boolean, today: String
): Category = buildRow("Top Rated", type, genre, "vote_average.desc", 1000, lang, isAnime, 1, releaseBefore = today)
