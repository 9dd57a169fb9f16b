/*
 * Gives every grid index a null result, after reading items[index], which throws for an
 * out-of-range index.
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaItem

private class MobileVodGridNullItemAdapter(
    private val items: List<MediaItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
