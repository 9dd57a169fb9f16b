/*
 * Fetches watched shows from the Trakt API with up to two attempts, sorting them newest first; a
 * first-try auth failure refreshes the token into the shared header slot.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktWatchedShow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal class WatchedShowsDeferred(
    private val repository: TraktRepository,
    private val authHolder: Array<String>
) {
    suspend operator fun invoke(): List<TraktWatchedShow> {
        var lastErr: Exception? = null
        // Attempt 0 then waits 200 ms after an auth error or 500 ms otherwise; attempt 1 never
        // waits.
        for (attempt in 0..1) {
            try {
                val shows = repository.traktApi.getWatchedShows(
                    authHolder[0], repository.clientId
                ).sortedByDescending { watchedShow ->
                    watchedShow.lastWatchedAt ?: watchedShow.lastUpdatedAt.orEmpty()
                }
                return shows
            } catch (e: Exception) {
                // Cancellation is rethrown so it is not counted as a failed attempt.
                if (e is CancellationException) throw e
                lastErr = e
                if (attempt == 0 && isAuthError(e)) {
                    // A null refresh result keeps the old header for the retry.
                    repository.refreshTokenIfNeeded()?.let { authHolder[0] = "Bearer $it" }
                    delay(200)
                } else if (attempt == 0) {
                    delay(500)
                }
            }
        }
        // Reached only after both attempts throw.
        System.err.println("TraktRepo:getCW: getWatchedShows FAILED: ${lastErr?.message}")
        return emptyList()
    }

}
