package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry

/**
 * Every row shares the null content type. An out-of-range index throws.
 */
class PluginItemContentType(
    private val items: List<CloudstreamPluginIndexEntry>,
) : (Int) -> Any? {
    // No content type is set; the item is still read so the index is checked
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
