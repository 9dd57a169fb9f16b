/*
 * Builds a grid key from position and item id; for example, index 3 and id 42 give "vod-3-42".
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

private object MobileVodGridItemKey : (Int, MediaItem) -> Any {
    override fun invoke(index: Int, item: MediaItem): Any =
        "vod-$index-${item.id}"
}
