/*
 * Loads the hidden progress shows from Trakt, and falls back to an empty list when the call fails.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktHiddenItem
import java.util.concurrent.CancellationException

internal suspend fun TraktRepository.fetchHiddenShows(auth: Array<String>): List<TraktHiddenItem> {
    return try {
        // The first element of auth is passed as the authorization value; an empty array throws
        // inside the try and so also yields an empty list.
        traktApi.getHiddenProgressShows(auth[0], clientId)
    } catch (e: Exception) {
        // Cancellation is rethrown rather than treated as a failed request.
        if (e is CancellationException) {
            throw e
        }
        System.err.println("TraktRepo:getCW: getHiddenShows failed: " + e.message)
        emptyList()
    }
}
