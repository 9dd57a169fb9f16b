/*
 * Forwards one row's discover filters to the repository's TV discover call and returns its items
 * unchanged.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.MediaItem

/**
 * Takes the same parameter list as buildRowMovies, but passes the release-date bounds as
 * airDateLte and airDateGte.
 */
internal suspend fun SearchViewModel.buildRowTv(
    genre: String?,
    sort: String,
    minVotes: Int?,
    page: Int,
    lang: String?,
    releaseDateLte: String?,
    releaseDateGte: String?,
): List<MediaItem> =
    mediaRepository.discoverTv(
        genreId = genre,
        sort = sort,
        minVotes = minVotes,
        page = page,
        language = lang,
        airDateLte = releaseDateLte,
        airDateGte = releaseDateGte,
    )
