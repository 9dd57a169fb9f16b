package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CatalogDiscoveryResult

internal class CatalogDiscoveryContentTypeAt(
    private val items: List<CatalogDiscoveryResult>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items carry no content type; the lookup only checks the index.
        items[index]
        // Every valid index yields null; an out-of-range index throws above instead.
        return null
    }
}
