package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CatalogConfig

/** Move a catalog later in the display order. */
internal class MoveCatalogDown(private val viewModel: SettingsViewModel) : (CatalogConfig) -> Unit {
    /**
     * Only the id reaches the view model; other catalog fields are not used.
     */
    override fun invoke(catalog: CatalogConfig) = viewModel.moveCatalogDown(catalog.id)
}
