/*
 * Looks up the tile at a grid index and returns its content type.
 */
package com.solnovex.iptv.ui.screens.vod

private class ItemContentTypeProvider(
    private val contentType: Function1<VodTile, String>,
    private val items: List<VodTile>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
