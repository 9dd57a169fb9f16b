/*
 * Copies a catalog's id and title into the rename state, then sets the flag that shows the rename
 * input.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState
import com.solnovex.iptv.data.model.CatalogConfig

private class EditCatalog(
    private val renameCatalogId: MutableState<String>,
    private val renameCatalogTitle: MutableState<String>,
    private val showCatalogRename: MutableState<Boolean>,
) : (CatalogConfig) -> Unit {
    override fun invoke(catalog: CatalogConfig) {
        renameCatalogId.value = catalog.id
        renameCatalogTitle.value = catalog.title
        // Set last, so the id and title are already filled in when the flag turns true.
        showCatalogRename.value = true
    }
}
