/*
 * Key joining index and item id, so index 4 with id 17 gives "vod-4-17".
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

private object TvVodGridKey : (Int, MediaItem) -> Any {
    override fun invoke(index: Int, item: MediaItem): Any = "vod-$index-${item.id}"
}
