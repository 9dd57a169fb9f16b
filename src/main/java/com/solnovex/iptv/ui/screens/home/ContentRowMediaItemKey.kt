/*
 * Builds a key from the item's media type name and id; the index is ignored.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

internal object ContentRowMediaItemKey : Function2<Int, MediaItem, Any> {
    override fun invoke(
        index: Int,
        item: MediaItem
    ): Any {
        // Season 2, episode 5 gives "_S2E5", so the key ends in "-<id>_S2E5"; with no nextEpisode,
        // nothing is appended.
        val episodePart = item.nextEpisode?.let { "_S${it.seasonNumber}E${it.episodeNumber}" } ?: ""
        return "${item.mediaType.name}-${item.id}$episodePart"
    }
}
