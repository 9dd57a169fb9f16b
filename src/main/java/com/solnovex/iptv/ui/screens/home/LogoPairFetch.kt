package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

/** Fetches logo path for one item; returns null on error or no logo. */
private class LogoPairFetch(private val item: MediaItem, private val model: HomeViewModel) {
    suspend operator fun invoke(): Pair<String, String>? {
        // Key is "<mediaType>_<id>", so equal ids of different media types stay distinct.
        val key = "${item.mediaType}_${item.id}"
        return try {
            model.mediaRepository.getLogoUrl(item.mediaType, item.id)?.let { path -> key to path }
        } catch (_: Exception) {
            null
        }
    }
}
