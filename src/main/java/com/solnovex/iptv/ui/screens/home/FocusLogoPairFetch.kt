package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

/** Fetches logo path for one item on focus; returns null on error or no logo. */
private class FocusLogoPairFetch(private val item: MediaItem, private val model: HomeViewModel) {
    suspend operator fun invoke(): Pair<String, String>? {
        val key = "${item.mediaType}_${item.id}"
        return try {
            model.mediaRepository.getLogoUrl(item.mediaType, item.id)?.let { path -> key to path }
        } catch (_: Exception) {
            null
        } finally {
            // Runs after success, null result, error or cancellation, so the key never stays
            // marked as in flight.
            model.logoFetchInFlight.remove(key)
        }
    }
}
