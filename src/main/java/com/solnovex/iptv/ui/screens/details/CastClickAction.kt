/*
 * Binds one cast index to a callback, giving a no-argument click handler.
 */
package com.solnovex.iptv.ui.screens.details

internal class CastClickAction(
    private val onCastClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {

    override fun invoke() {
        onCastClick(index)
    }
}
