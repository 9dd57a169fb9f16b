package com.solnovex.iptv.ui.screens.home

import android.os.SystemClock
import com.solnovex.iptv.data.model.MediaItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Re-applies [MediaItem.isWatched] to the currently displayed posters using
 * the Trakt watched caches. Does nothing when Trakt isn't authenticated, and
 * leaves the Continue Watching row untouched.
 */
internal suspend fun HomeViewModel.refreshWatchedBadges(immediate: Boolean) {
    if (!immediate) {
        // Debounce non-immediate refreshes; wait longer on low-RAM devices.
        val watchedApplyDelayMs = if (isLowRamDevice) 3_000L else 1_800L
        delay(watchedApplyDelayMs)
    }
    try {
        // Without Trakt authentication, the badges and lastWatchedBadgesRefreshMs stay as they
        // are.
        if (!traktRepository.isAuthenticated().first()) return
        // Make sure the watched caches are loaded before they are read below.
        traktRepository.initializeWatchedCache()
    } catch (e: Exception) {
        // A failed auth check or cache load ends the refresh without stamping
        // lastWatchedBadgesRefreshMs.
        System.err.println("HomeVM: refreshWatchedBadges failed: ${e.message}")
        return
    }

    try {
        val categories = _uiState.value.categories
        if (categories.isEmpty()) return

        val watchedMovies = traktRepository.getWatchedMoviesFromCache()
        // Per-show watched flags, looked up once per show id.
        val watchedFlags = HashMap<Int, Boolean>()
        // Ids whose hasWatchedEpisodes has already been requested, so a show listed in several
        // categories is queried at most once per refresh.
        val checkedFlagIds = mutableSetOf<Int>()

        var categoriesChanged = false
        // Items and categories are copied only when a flag actually changes, so unchanged ones
        // keep their identity.
        val updatedCategories = categories.map { category ->
            if (category.id == "continue_watching") return@map category

            var categoryChanged = false
            val updatedItems = category.items.map { item ->
                val shouldBeWatched = when (item.mediaType) {
                    com.solnovex.iptv.data.model.MediaType.MOVIE -> watchedMovies.contains(item.id)
                    com.solnovex.iptv.data.model.MediaType.TV ->
                        watchedFlags[item.id] ?: run {
                            if (!checkedFlagIds.add(item.id)) {
                                watchedFlags[item.id]
                            } else {
                                traktRepository.hasWatchedEpisodes(item.id).also {
                                    watchedFlags[item.id] = it
                                }
                            }
                        }
                } == true
                if (item.isWatched != shouldBeWatched) {
                    categoryChanged = true
                    item.copy(isWatched = shouldBeWatched)
                } else {
                    item
                }
            }

            if (categoryChanged) {
                categoriesChanged = true
                category.copy(items = updatedItems)
            } else {
                category
            }
        }

        // Nothing changed, so the state is not reassigned and collectors see no new emission, but
        // the refresh time is still recorded.
        if (!categoriesChanged) {
            lastWatchedBadgesRefreshMs = SystemClock.elapsedRealtime()
            return
        }

        // Keep the hero spotlight in sync: use the updated copy of the current
        // hero if it is still listed, otherwise keep the current hero as is.
        val previousHero = _uiState.value.heroItem
        // The hero is matched on both id and media type.
        val newHero = if (previousHero != null) {
            updatedCategories.asSequence()
                .flatMap { it.items.asSequence() }
                .firstOrNull { it.id == previousHero.id && it.mediaType == previousHero.mediaType }
                ?: previousHero
        } else null

        // Applied onto the rows as they are now, so a page appended during the lookups stays.
        val watched = updatedCategories.flatMap { it.items }.associate { homeRowItemKey(it) to it.isWatched }
        _uiState.update { s ->
            s.copy(
                categories = s.categories.map { c ->
                    if (c.id == "continue_watching") c
                    else c.copy(items = c.items.map { item -> watched[homeRowItemKey(item)]?.takeIf { it != item.isWatched }?.let { item.copy(isWatched = it) } ?: item })
                },
                heroItem = newHero
            )
        }
        lastWatchedBadgesRefreshMs = SystemClock.elapsedRealtime()
    } catch (e: Exception) {
        System.err.println("HomeVM: refreshWatchedBadges failed: ${e.message}")
    }
}
