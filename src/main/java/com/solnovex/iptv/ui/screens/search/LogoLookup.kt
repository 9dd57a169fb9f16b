package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.MediaItem

/**
 * Looks up the logo URL of a single item. Returns the "type_id" key paired
 * with the URL, or null when the lookup fails or yields a blank URL.
 */
internal class LogoLookup(
    private val item: MediaItem,
    private val model: SearchViewModel
) {
    suspend fun fetch(): Pair<String, String>? {
        // The key is built even when the lookup fails, in the same "type_id" form the caller
        // stores.
        val key = "${item.mediaType}_${item.id}"
        val logo = runCatching {
            model.mediaRepository.getLogoUrl(item.mediaType, item.id)
        }.getOrNull()
        // A failed or blank lookup yields null, so callers can skip the item.
        return logo?.takeIf { it.isNotBlank() }?.let { key to it }
    }
}
