/*
 * Binds a collection click callback to one index as a no-argument handler.
 */
package com.solnovex.iptv.ui.screens.details

internal class CollectionItemClick(
    private val onCollectionItemClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onCollectionItemClick(index)
    }
}
