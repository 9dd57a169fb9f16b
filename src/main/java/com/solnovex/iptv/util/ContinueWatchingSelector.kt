package com.solnovex.iptv.util

/**
 * Pure-Kotlin selectors for the home's "Continue Watching" rail.
 *
 * These functions only orchestrate already-fetched snapshots.
 *
 * Two flows drive the rail:
 *
 *  • [selectInProgressEpisode] — among a show's partially-watched episodes (progress>0, below
 *    the completion threshold), pick the one with the most-recently-updated row. On ties the
 *    first occurrence in iteration order wins.
 *
 *  • [selectNextEpisodeAfterLastWatched] — walk the episode list in (season, episode) sort
 *    order and return the first un-finished, un-watched episode. Specials (season 0) are
 *    excluded unless [includeSpecials] is set.
 */
object ContinueWatchingSelector {

    /**
     * Pick the freshest partially-watched episode. `updatedAt` comparison is done on strings
     * (a missing value compares as empty). Returns null when no row qualifies.
     */
    fun selectInProgressEpisode(
        inProgress: List<InProgressSnapshot>,
        watched: Set<EpisodePointer>,
        completionThreshold: Float,
    ): EpisodePointer? {
        val candidate = inProgress
            .asSequence()
            .filter { row -> row.progress > 0f && row.progress < completionThreshold }
            .filter { row -> EpisodePointer(row.season, row.episode) !in watched }
            .maxByOrNull { row -> row.updatedAt ?: "" }
            ?: return null
        return EpisodePointer(candidate.season, candidate.episode)
    }

    /**
     * Walk the episode list in (season, episode) order and return the first episode that is
     * (1) after [lastWatched], and (2) neither completed nor already present in [watched].
     * When [lastWatched] is null or not found, the search starts at the first episode.
     */
    fun selectNextEpisodeAfterLastWatched(
        episodes: List<EpisodeProgressSnapshot>,
        watched: Set<EpisodePointer>,
        lastWatched: WatchedEpisodeSnapshot?,
        includeSpecials: Boolean,
    ): EpisodePointer? {
        val ordered = episodes
            .filter { ep -> includeSpecials || ep.season != 0 }
            .sortedWith(compareBy({ it.season }, { it.episode }))
        if (ordered.isEmpty()) return null

        val startIndex = if (lastWatched == null) 0 else {
            val idx = ordered.indexOfFirst { it.season == lastWatched.season && it.episode == lastWatched.episode }
            if (idx >= 0) idx + 1 else 0
        }
        for (i in startIndex until ordered.size) {
            val ep = ordered[i]
            val key = EpisodePointer(ep.season, ep.episode)
            if (ep.completed || key in watched) continue
            return key
        }
        return null
    }
}
