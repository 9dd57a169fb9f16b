package com.solnovex.iptv.ui.screens.details

/**
 * Takes any index and returns Unit without doing anything else.
 */
internal object DetailsIndexNoOp6 : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
