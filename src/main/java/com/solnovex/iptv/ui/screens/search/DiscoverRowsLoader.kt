/*
 * Loads the five Discover rows at once on the IO dispatcher, each one through a repository call
 * whose failure is turned into an empty list. Each row with items becomes a Category, and empty
 * rows are dropped. The row list and a cleared loading flag are then written into the view model's
 * state. Logo prefetching for those rows is launched afterwards in the scope the caller passes in.
 * Cancellation is rethrown, while any other exception only clears the loading flag.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaType
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches the Discover rows in parallel, drops the rows that came back empty
 * and pre-warms the logo cache in the background.
 */
internal class DiscoverRowsLoader(
    private val state: SearchUiState,
    private val viewModel: SearchViewModel
) {
    /**
     * The filters are read from state once at the start, so all five rows use the same type, genre
     * and country. The scope passed in is used only for the background logo prefetch.
     */
    suspend fun load(scope: kotlinx.coroutines.CoroutineScope) {
        try {
            val mediaType = state.selectedType
            // This is null when no genre is chosen, and it is passed to every repository call as
            // is.
            val genreId = state.selectedGenre?.id?.toString()
            val region = state.selectedCountry?.code
            val isAnimeMode = mediaType == DiscoverType.ANIME

            // Locale.US keeps the yyyy-MM-dd digits in ASCII whatever the device locale is, which
            // the date filters below depend on.
            val todayStr = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())

            // This is a fixed 90-day window counted in days, not three calendar months.
            val threeMonthsAgoStr = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, -90) }.time)

            // Unlike the 90-day value, this goes back one calendar year on the same day.
            val oneYearAgoStr = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(java.util.Calendar.getInstance().apply {
                    time = java.util.Date()
                    add(java.util.Calendar.YEAR, -1)
                }.time)

            // coroutineScope waits for all five async children before returning. If one child
            // throws outside its runCatching, its siblings are cancelled and the exception reaches
            // the catch below.
            val rows = withContext(Dispatchers.IO) {
                coroutineScope {
                    val row1Airing = async {
                        val items = runCatching {
                            val cat = if (isAnimeMode) "ANIME" else "AIRING_NOW"
                            val dt = DiscoverType.toTmdbType(mediaType)
                            // The TV filter runs before take, so the row can hold up to 20 TV
                            // items even when the raw result mixes in other types.
                            viewModel.mediaRepository.discoverByCategory(cat, dt, genreId, region)
                                .filter { item -> item.mediaType == MediaType.TV }.take(20)
                        }.getOrDefault(emptyList())
                        // An empty result becomes null, so listOfNotNull leaves this row out
                        // instead of showing an empty row.
                        items.takeIf { it.isNotEmpty() }?.let {
                            Category(id = "1", title = "Yeni Bölümler", mediaType = if (isAnimeMode) "anime" else "tv", items = it)
                        }
                    }

                val row2Movies = async {
                    val items = runCatching {
                        // This asks for movies from the last year with at least 50 votes and an
                        // average of at least 6.0, sorted by popularity.
                        viewModel.mediaRepository.discoverMoviesFiltered(
                            primaryReleaseDateGte = oneYearAgoStr,
                            primaryReleaseDateLte = todayStr,
                            voteCountGte = 50, voteAverageGte = 6.0,
                            withGenres = genreId, withOriginalLanguage = null, withOriginCountry = region, sortBy = "popularity.desc"
                        ).take(20)
                    }.getOrDefault(emptyList())
                    items.takeIf { it.isNotEmpty() }?.let {
                        Category(id = "2", title = "Yeni Yapımlar", mediaType = "movie", items = it)
                    }
                }

                val row3CurrentMonth = async {
                    val items = runCatching {
                        val cat = if (isAnimeMode) "ANIME" else "AIRING_NOW"
                        val dt = DiscoverType.toTmdbType(mediaType)
                        // This makes the same request as row 1 but skips row 1's first 20 TV
                        // items, so the two rows don't repeat. With 20 or fewer TV items it falls
                        // back to the first 20 TV items, which may overlap row 1.
                        viewModel.mediaRepository.discoverByCategory(cat, dt, genreId, region)
                            .filter { item -> item.mediaType == MediaType.TV }.drop(20).take(20)
                            .ifEmpty {
                                // The fallback sends the same request a second time instead of
                                // reusing the first response.
                                viewModel.mediaRepository.discoverByCategory(cat, dt, genreId, region)
                                    .filter { item -> item.mediaType == MediaType.TV }.take(20)
                            }
                    }.getOrDefault(emptyList())
                    items.takeIf { it.isNotEmpty() }?.let {
                        Category(id = "3", title = "Yeni Dizi Yapımları", mediaType = "tv", items = it)
                    }
                }

                val row4PastMonth = async {
                    val items = runCatching {
                        // This uses the same vote thresholds as row 2 but a 90-day window sorted
                        // newest release first, so the two movie rows differ in period and order.
                        viewModel.mediaRepository.discoverMoviesFiltered(
                            primaryReleaseDateGte = threeMonthsAgoStr,
                            primaryReleaseDateLte = todayStr,
                            voteCountGte = 50, voteAverageGte = 6.0,
                            withGenres = genreId, withOriginalLanguage = null, withOriginCountry = region,
                            sortBy = "primary_release_date.desc"
                        ).take(20)
                    }.getOrDefault(emptyList())
                    items.takeIf { it.isNotEmpty() }?.let {
                        Category(id = "4", title = "Yeni Filmler", mediaType = "movie", items = it)
                    }
                }

                val row5Popular = async {
                    val items = runCatching {
                        // There is no TV filter here, so the row keeps whatever media types the
                        // category returns for the selected type.
                        viewModel.mediaRepository.discoverByCategory(
                            if (isAnimeMode) "ANIME" else "POPULAR",
                            DiscoverType.toTmdbType(mediaType), genreId, region
                        ).take(20)
                    }.getOrDefault(emptyList())
                    items.takeIf { it.isNotEmpty() }?.let {
                        Category(id = "5", title = if (isAnimeMode) "Popüler Animeler" else "Popüler", mediaType = if (isAnimeMode) "anime" else DiscoverType.toTmdbType(mediaType), items = it)
                    }
                }

                    // Awaiting in a fixed order keeps the rows in order 1 to 5 whatever order they
                    // finish in. For example, if rows 2 and 4 are empty, the result is the
                    // categories with ids 1, 3 and 5.
                    listOfNotNull(
                        row1Airing.await(),
                        row2Movies.await(),
                        row3CurrentMonth.await(),
                        row4PastMonth.await(),
                        row5Popular.await()
                    )
                }
            }

            // copy keeps every other state field and replaces only rows and the loading flag.
            viewModel._uiState.value = viewModel._uiState.value.copy(rows = rows, isLoadingRows = false)

            // Pre-warm logos for discover items too
            scope.launch(Dispatchers.IO) {
                // This starts only after the rows are published, so logo fetching never delays the
                // rows from showing.
                prefetchDiscoverLogos(rows, viewModel)
            }
        } catch (e: CancellationException) {
            // A newer load replaced this one and owns the loading flag.
            throw e
        } catch (_: Exception) {
            // Here the old rows stay as they were, and only the loading indicator is turned off.
            viewModel._uiState.value = viewModel._uiState.value.copy(isLoadingRows = false)
        }
    }
}
