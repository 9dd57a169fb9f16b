/*
 * Catalog callback that passes only the catalog's id to the view model's removeCatalog, ignoring
 * its other fields.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CatalogConfig

private class RemoveCatalog(
    private val viewModel: SettingsViewModel,
) : (CatalogConfig) -> Unit {
    override fun invoke(catalog: CatalogConfig) {
        viewModel.removeCatalog(catalog.id)
    }
}
