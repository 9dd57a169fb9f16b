/*
 * Builds the Hidden Gems row via buildRow, sorted by vote_average.desc, with only a releaseBefore
 * bound of today.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category

internal suspend fun SearchViewModel.discoverHiddenGemsRow(
    type: DiscoverType, genre: String, lang: String, isAnime: Boolean, today: String
): Category = buildRow("Hidden Gems", type, genre, "vote_average.desc", 200, lang, isAnime, 2, releaseBefore = today)
