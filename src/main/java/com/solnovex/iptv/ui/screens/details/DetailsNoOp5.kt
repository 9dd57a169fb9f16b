package com.solnovex.iptv.ui.screens.details

/**
 * A no-argument handler that does nothing when it is invoked.
 */
internal object DetailsNoOp5 : () -> Unit {
    override fun invoke() = Unit
}
