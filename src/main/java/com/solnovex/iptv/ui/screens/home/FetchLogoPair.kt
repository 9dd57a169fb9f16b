/*
 * Fetches one item's logo URL keyed as mediaType_id, returning null on no result or error, and
 * always releases that key's in-flight claim.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

internal suspend fun HomeViewModel.fetchLogoPair(item: MediaItem): Pair<String, String>? {
    val key = "${item.mediaType}_${item.id}"
    return try {
        mediaRepository.getLogoUrl(item.mediaType, item.id)?.let { key to it }
    } catch (e: Exception) {
        null
    } finally {
        logoFetchInFlight.remove(key)
    }
}
