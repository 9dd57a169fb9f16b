package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.repository.PersonMediaSearchResult

/**
 * The search screen: a typed [query] lists [results] and [people] (a smart query lists only
 * results); an empty query shows discover: the chip-driven [rows], or the [filtered] titles once
 * a Filters panel value is set.
 */
data class SearchUiState(
    val query: String = "",
    val isSearching: Boolean = false,
    val results: List<MediaItem> = emptyList(),
    val people: List<PersonMediaSearchResult> = emptyList(),
    val selectedType: DiscoverType = DiscoverType.ALL,
    val selectedGenre: Genre? = null,
    val selectedCountry: Country? = null,
    val rows: List<Category> = emptyList(),
    val isLoadingRows: Boolean = true,
    val discoverLogoUrls: Map<String, String> = emptyMap(),
    val sort: SortOption? = null,
    val rating: RatingFilter = RatingFilter(),
    val decade: Decade? = null,
    val year: Int? = null,
    val certification: String? = null,
    val language: String? = null,
    val hideWatched: Boolean = false,
    val filtered: List<MediaItem> = emptyList(),
    val isLoadingFiltered: Boolean = false,
    val openPanel: DiscoverFilterId? = null,
) {
    val hasFilters: Boolean
        get() = sort != null || rating.isSet || decade != null || year != null || certification != null ||
            language != null || hideWatched

    /** The chosen year, else the chosen decade, as release date bounds. */
    val releaseWindow: ReleaseWindow?
        get() = year?.let { ReleaseWindow("$it-01-01", "$it-12-31") }
            ?: decade?.let { ReleaseWindow("${it.start}-01-01", "${it.end}-12-31") }
}

/** The decade tiles: the running decade up to [currentYear] (a tail), then the five before it. */
fun decades(currentYear: Int): List<Decade> {
    val start = currentYear - currentYear % 10
    return listOf(Decade(start, currentYear)) + (1..5).map { Decade(start - it * 10, start - it * 10 + 9) }
}

internal val MOVIE_CERTIFICATIONS = listOf("G", "PG", "PG-13", "R", "NC-17")
internal val TV_CERTIFICATIONS = listOf("TV-Y7", "TV-PG", "TV-14", "TV-MA")

/** TMDB's keyword id for anime. */
internal const val ANIME_KEYWORD = "210024"

/**
 * TMDB discover parameters of the Filters panel and the chips for one side ([tv] or movies).
 * A year wins over its decade; anime is the Animation genre with the anime keyword.
 */
internal fun discoverFilterParams(state: SearchUiState, tv: Boolean): Map<String, String> = buildMap {
    put("sort_by", (state.sort ?: SortOption.POPULARITY).sortBy(tv))
    val genres = listOfNotNull("16".takeIf { state.selectedType == DiscoverType.ANIME }, state.selectedGenre?.id?.toString())
    if (genres.isNotEmpty()) put("with_genres", genres.distinct().joinToString(","))
    if (state.selectedType == DiscoverType.ANIME) put("with_keywords", ANIME_KEYWORD)
    state.selectedCountry?.let { put("with_origin_country", it.code) }
    state.rating.min?.let { put("vote_average.gte", it.toString()) }
    state.rating.max?.let { put("vote_average.lte", it.toString()) }
    state.rating.minVotes?.let { put("vote_count.gte", it.toString()) }
    state.releaseWindow?.let { window ->
        val field = if (tv) "first_air_date" else "primary_release_date"
        window.from?.let { put("$field.gte", it) }
        window.to?.let { put("$field.lte", it) }
    }
    state.certification?.let {
        put("certification", it)
        put("certification_country", "US")
    }
    state.language?.let { put("with_original_language", it) }
}
