/*
 * A stateless singleton callback that takes no arguments and does nothing.
 */
package com.solnovex.iptv.ui.screens.watchlist

internal object WatchlistScreenNoOp9 : () -> Unit {
    override fun invoke() = Unit
}
