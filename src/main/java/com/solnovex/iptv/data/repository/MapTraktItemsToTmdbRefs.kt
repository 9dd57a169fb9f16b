/*
 * Turns Trakt list items into (MediaType, TMDb id) pairs. Items carrying a TMDb id map straight
 * across. The rest are queued by trimmed title and looked up through resolveTitleToTmdbRef as
 * coroutines in the given scope. Direct refs come first, duplicates are dropped and lookups
 * returning null are omitted.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktPublicListItem
import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Maps Trakt list items to TMDb movie/tv refs; ID-less items resolved in parallel. */
internal suspend fun mapTraktItemsToTmdbRefs(
    scope: CoroutineScope,
    items: List<TraktPublicListItem>,
    repository: MediaRepository,
): List<Pair<MediaType, Int>> {
    // Item that has no TMDb id and must be looked up by its title.
    class Unresolved(val type: MediaType, val title: String, val year: Int?)

    if (items.isEmpty()) return emptyList()
    val direct = ArrayList<Pair<MediaType, Int>>()
    val unresolved = ArrayList<Unresolved>()
    // The movie id is checked before the show id, so an item with both yields only the movie ref.
    // Items with neither id nor a non-blank title are skipped.
    for (item in items) {
        val movieId = item.movie?.ids?.tmdb
        if (movieId != null) {
            direct.add(MediaType.MOVIE to movieId)
            continue
        }
        val showId = item.show?.ids?.tmdb
        if (showId != null) {
            direct.add(MediaType.TV to showId)
            continue
        }
        val movieTitle = item.movie?.title?.trim().orEmpty()
        if (movieTitle.isNotBlank()) {
            unresolved.add(
                Unresolved(
                    type = MediaType.MOVIE,
                    title = movieTitle,
                    year = item.movie?.year,
                ),
            )
            continue
        }
        val showTitle = item.show?.title?.trim().orEmpty()
        if (showTitle.isNotBlank()) {
            unresolved.add(
                Unresolved(
                    type = MediaType.TV,
                    title = showTitle,
                    year = item.show?.year,
                ),
            )
        }
    }
    if (unresolved.isEmpty()) return direct.distinct()

    // At most five title lookups run at once, and only the first 40 unresolved items are looked
    // up.
    val resolveSem = Semaphore(5)
    val resolved =
        unresolved.take(40).map { u ->
            scope.async {
                resolveSem.withPermit {
                    repository.resolveTitleToTmdbRef(u.title, u.type)
                }
            }
        }.mapNotNull { it.await() }
    // distinct keeps the first occurrence, so movie 603 found directly and again by title appears
    // once.
    return (direct + resolved).distinct()
}
