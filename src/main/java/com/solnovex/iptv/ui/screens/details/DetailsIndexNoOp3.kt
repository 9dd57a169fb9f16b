package com.solnovex.iptv.ui.screens.details

/**
 * Accepts an index and ignores it, standing in where an index callback is required.
 */
internal object DetailsIndexNoOp3 : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
