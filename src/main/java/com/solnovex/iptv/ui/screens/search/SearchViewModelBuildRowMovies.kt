/*
 * Forwards one row's discover filters unchanged to the repository's movie discover call and
 * returns whatever items it yields.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.MediaItem

/**
 * Parameters map one-to-one by position; only the names shift, with genre sent as genreId and lang
 * as language.
 */
internal suspend fun SearchViewModel.buildRowMovies(
    genre: String?,
    sort: String,
    minVotes: Int?,
    page: Int,
    lang: String?,
    releaseDateLte: String?,
    releaseDateGte: String?,
): List<MediaItem> =
    mediaRepository.discoverMovies(
        genreId = genre,
        sort = sort,
        minVotes = minVotes,
        page = page,
        language = lang,
        releaseDateLte = releaseDateLte,
        releaseDateGte = releaseDateGte,
    )
