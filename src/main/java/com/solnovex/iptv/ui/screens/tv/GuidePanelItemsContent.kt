package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.model.IptvChannel

/** Content type of the guide list items: every row shares the same type. */
class GuidePanelItemsContent(
    val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        val ch = items[p1] as IptvChannel
        // Every row returns this one constant, so the lazy list treats all rows as one content
        // type and can reuse any row's composition for another.
        return "guide_channel_row"
    }
}
