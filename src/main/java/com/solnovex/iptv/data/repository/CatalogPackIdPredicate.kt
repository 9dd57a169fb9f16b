/*
 * Matches a catalog whose packId equals the given pack id exactly, with case counted.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.CatalogConfig

internal class CatalogPackIdPredicate(
    private val packId: String,
) : (CatalogConfig) -> Boolean {
    override fun invoke(cfg: CatalogConfig): Boolean = cfg.packId == packId
}
