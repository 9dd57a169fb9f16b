package com.solnovex.iptv.ui.screens.details

/**
 * Accepts an index and does nothing, for callers that need an index handler.
 */
internal object DetailsIndexNoOp2 : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
