package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CatalogConfig

/** Move a catalog earlier in the display order. */
internal class MoveCatalogUp(private val viewModel: SettingsViewModel) : (CatalogConfig) -> Unit {
    /**
     * Only the id is forwarded; other catalog fields are not used here.
     */
    override fun invoke(catalog: CatalogConfig) = viewModel.moveCatalogUp(catalog.id)
}
