/*
 * Lambda-typed singleton that accepts an item index and ignores it.
 */
package com.solnovex.iptv.ui.screens.details

internal object DetailsContentIndexNoOp : (Int) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") index: Int) = Unit
}
