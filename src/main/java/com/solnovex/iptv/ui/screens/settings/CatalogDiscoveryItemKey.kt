/*
 * Keys each discovery result by its id, ignoring the index argument entirely.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CatalogDiscoveryResult

internal object CatalogDiscoveryItemKey : (Int, CatalogDiscoveryResult) -> Any {
    override fun invoke(index: Int, item: CatalogDiscoveryResult): Any = item.id
}
