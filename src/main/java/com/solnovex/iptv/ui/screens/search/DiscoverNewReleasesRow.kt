/*
 * Builds the New Releases row via buildRow, sorted by popularity, with threeMonths and today
 * passed positionally as date bounds.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category

internal suspend fun SearchViewModel.discoverNewReleasesRow(
    type: DiscoverType, genre: String, lang: String, isAnime: Boolean, threeMonths: String, today: String
): Category = buildRow("New Releases", type, genre, "popularity.desc", 10, lang, isAnime, 1, threeMonths, today)
