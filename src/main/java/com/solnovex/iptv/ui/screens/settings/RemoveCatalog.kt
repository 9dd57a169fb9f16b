/*
 * Removes a catalog by passing only its id, not the CatalogConfig object, to the view model.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CatalogConfig

/** Removes a catalog. */
internal class RemoveCatalog(private val viewModel: SettingsViewModel) : (CatalogConfig) -> Unit {
    override fun invoke(catalog: CatalogConfig) = viewModel.removeCatalog(catalog.id)
}
