package com.solnovex.iptv.ui.screens.details

/**
 * Ignores the given index, serving as an empty index handler.
 */
internal object DetailsIndexNoOp7 : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
