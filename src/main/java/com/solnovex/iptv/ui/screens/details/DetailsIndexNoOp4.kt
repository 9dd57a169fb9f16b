package com.solnovex.iptv.ui.screens.details

/**
 * An index callback with an empty body; invoking it has no effect.
 */
internal object DetailsIndexNoOp4 : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
