/*
 * Sets a caller-owned Compose flag to true, and repeated calls leave it true.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

/** Shows the catalog discovery view. */
internal class ShowCatalogDiscovery(private val showCatalogDiscovery: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCatalogDiscovery.value = true
    }
}
