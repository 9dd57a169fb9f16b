/*
 * Selects catalogs that come from an addon and whose id is not a key in the desired map.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogSourceType

internal class AddonCatalogSyncFilter(
    private val desiredById: Map<String, CatalogConfig>,
) : (CatalogConfig) -> Boolean {
    /**
     * True only when both checks pass, so non-addon catalogs are never selected.
     */
    override fun invoke(cfg: CatalogConfig): Boolean =
        cfg.sourceType == CatalogSourceType.ADDON && cfg.id !in desiredById
}
