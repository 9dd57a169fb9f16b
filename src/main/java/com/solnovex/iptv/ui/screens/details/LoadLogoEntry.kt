/*
 * Builds a "mediaType_id" key and pairs it with the item's logo URL, or returns null when the
 * lookup fails or the URL is blank.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

internal suspend fun loadLogoEntry(item: MediaItem, model: DetailsViewModel): Pair<String, String>? {
    val key = "${item.mediaType}_${item.id}"
    runCatching { model.mediaRepository.getLogoUrl(item.mediaType, item.id) }
        .getOrNull()
        ?.takeIf { it.isNotBlank() }
        ?.let { url -> return Pair(key, url) }
    return null
}
