/*
 * Maps an index to the key "<media type name>_card" for that item in items.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

private class ContentRowCardKeys(
    private val items: List<MediaItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = "${items[index].mediaType.name}_card"
}
