/*
 * Matches a catalog whose id equals the given id exactly, with case counted.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.CatalogConfig

internal class CatalogIdPredicate(
    private val catalogId: String,
) : (CatalogConfig) -> Boolean {
    override fun invoke(cfg: CatalogConfig): Boolean = cfg.id == catalogId
}
