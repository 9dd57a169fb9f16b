/*
 * Zero-argument callback that only sets the catalog input flag to true and has no path that clears
 * it.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ShowCatalogInput(
    private val showCatalogInput: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCatalogInput.value = true
    }
}
