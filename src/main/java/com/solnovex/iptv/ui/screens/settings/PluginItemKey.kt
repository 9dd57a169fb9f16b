/*
 * Maps an index to a key by passing both the index and its entry to the supplied function.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry

class PluginItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<CloudstreamPluginIndexEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
