package com.solnovex.iptv.ui.screens.details

/**
 * Holds one fixed index and passes it to the callback on every invoke.
 */
internal class CollectionItemClick(
    private val onCollectionItemClick: (Int) -> Unit,
    private val index: Int,
) : Function0<Unit> {
    override fun invoke() { onCollectionItemClick(index) }
}
