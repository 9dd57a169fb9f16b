/*
 * Shows the catalog input by setting a caller-owned Compose flag to true.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ShowCatalogInput(private val showCatalogInput: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCatalogInput.value = true
    }
}
