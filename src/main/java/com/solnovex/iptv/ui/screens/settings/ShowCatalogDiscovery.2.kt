/*
 * Zero-argument callback that only sets the catalog discovery flag to true and has no path that
 * clears it.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ShowCatalogDiscovery(
    private val showCatalogDiscovery: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCatalogDiscovery.value = true
    }
}
