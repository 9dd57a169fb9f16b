/*
 * Opens a rename form by filling three caller-owned Compose states from the chosen catalog.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState
import com.solnovex.iptv.data.model.CatalogConfig

/** Open the rename form for [catalog]. */
internal class RenameCatalogOpener(
    private val renameCatalogId: MutableState<String>,
    private val renameCatalogTitle: MutableState<String>,
    private val showCatalogRename: MutableState<Boolean>,
) : (CatalogConfig) -> Unit {
    /**
     * Each call overwrites any earlier id and title, so opening it for another catalog replaces
     * the previous values.
     */
    override fun invoke(catalog: CatalogConfig) {
        renameCatalogId.value = catalog.id
        renameCatalogTitle.value = catalog.title
        showCatalogRename.value = true
    }
}
