/*
 * Wraps a tile and an open callback as a no-argument action for that tile.
 */
package com.solnovex.iptv.ui.screens.vod

internal class OpenListTileAction(
    private val open: Function1<VodTile, Unit>,
    private val tile: VodTile,
) : () -> Unit {
    override fun invoke(): Unit =
        open(tile)
}
