/*
 * Turns an (index, item) key function into an index-only lookup over the captured list; an
 * out-of-range index throws.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CatalogDiscoveryResult

internal class CatalogDiscoveryKeyAt(
    private val key: (Int, CatalogDiscoveryResult) -> Any,
    private val items: List<CatalogDiscoveryResult>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
