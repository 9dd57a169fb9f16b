/*
 * Looks up the tile at a grid index and returns its key.
 */
package com.solnovex.iptv.ui.screens.vod

private class ItemKeyProvider(
    private val key: Function1<VodTile, String>,
    private val items: List<VodTile>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
