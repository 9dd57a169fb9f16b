/*
 * Binds one discovery result to an add callback, giving a parameterless action that forwards that
 * result each call.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CatalogDiscoveryResult

internal class CatalogDiscoveryAddAction(
    private val onAdd: (CatalogDiscoveryResult) -> Unit,
    private val result: CatalogDiscoveryResult
) : () -> Unit {
    override fun invoke() {
        onAdd(result)
    }
}
