package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktWatchedShow
import com.solnovex.iptv.data.api.TraktShowProgress
import com.solnovex.iptv.data.model.MediaType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Builds the per-show work for getContinueWatching. Acquires semaphore,
 * fetches progress (with a token refresh on auth errors and authHolder update), computes progress, and returns
 * ContinueWatchingCandidate or null. Rethrows CancellationException.
 */
class ContinueWatchingShowTask(
    private val semaphore: Semaphore,
    private val show: TraktWatchedShow,
    private val repository: TraktRepository,
    private val authHolder: Array<String>,
    private val includeSpecials: Boolean,
    private val isAuthError: (Exception) -> Boolean
) {
    /**
     * Holds a permit for the whole body, fetch and retry included, so the semaphore caps how many
     * progress requests run at once.
     */
    suspend fun execute(): ContinueWatchingCandidate? = semaphore.withPermit {
        try {
            val tmdbId = show.show.ids.tmdb ?: return@withPermit null
            val traktId = show.show.ids.trakt ?: return@withPermit null

            // On an auth error, refresh the token once and retry
            val progress = try {
                fetchProgress(authHolder[0], traktId)
            } catch (e: Exception) {
                // Cancellation must propagate, so it is never treated as an auth error or
                // swallowed below.
                if (e is CancellationException) throw e
                if (!isAuthError(e)) throw e
                // authHolder is shared, so other tasks reuse the refreshed token. If refresh
                // returns null, the auth error goes to the outer catch, as does a second failure.
                authHolder[0] = "Bearer ${repository.refreshTokenIfNeeded() ?: throw e}"
                fetchProgress(authHolder[0], traktId)
            }

            // Compute watched respecting reset_at. Treat reset_at=null as no filter.
            val effectiveCompleted: Int = run {
                val resetAt = progress.resetAt
                val seasons = progress.seasons
                if (resetAt != null) {
                    val resetDate = repository.parseIso8601(resetAt)
                    seasons?.sumOf { season ->
                        season.episodes?.count { ep ->
                            ep.completed &&
                                repository.parseIso8601(ep.lastWatchedAt ?: "") > resetDate
                        } ?: 0
                    } ?: progress.completed
                } else {
                    progress.completed
                }
            }

            var next = progress.nextEpisode

            val hasUnwatched = effectiveCompleted < progress.aired
            // Example: 3 of 10 aired gives 30. 10 of 10 is capped at 99, and 0 of 10 is raised to
            // 1.
            val progressPct = if (progress.aired > 0) {
                ((effectiveCompleted.toFloat() / progress.aired) * 100).toInt().coerceIn(1, 99)
            } else 1

            // Validate next_episode references an existing season with non-zero aired, else fall back
            if (next != null && progress.seasons != null) {
                // Check if next episode's season exists with aired > 0 using existence lookup
                val nextSeason = progress.seasons.find { it.number == next!!.season }
                // A next episode with no matching season, or a season with no aired episodes,
                // leaves next null, so no item is built.
                if (nextSeason == null || nextSeason.aired <= 0) {
                    next = null // force fallback
                }
            }

            // Require valid next episode with a valid season to show in Continue Watching
            if (hasUnwatched && effectiveCompleted >= 1 && next != null) {
                val item = ContinueWatchingItem(
                    id = tmdbId,
                    title = show.show.title,
                    mediaType = MediaType.TV,
                    progress = progressPct,
                    season = next.season,
                    episode = next.number,
                    episodeTitle = next.title,
                    year = show.show.year?.toString() ?: ""
                )
                ContinueWatchingCandidate(item, show.lastWatchedAt ?: "")
            } else null
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Any other failure drops only this show. The other tasks still run.
            System.err.println("TraktRepo:getCW: progress fetch failed for show: ${e.message}")
            null
        }
    }

    private suspend fun fetchProgress(token: String, traktId: Int): TraktShowProgress =
        repository.traktApi.getShowProgress(
            token,
            repository.clientId,
            "2",
            traktId.toString(),
            specials = includeSpecials.toString(),
            countSpecials = includeSpecials.toString()
        )
}
