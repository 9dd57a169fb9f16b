/*
 * Reports a null content type for every episode item after first reading that item.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.Episode

internal class EpisodeItemContentType(
    private val items: List<Episode>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int
    ): Any? {
        items[index]
        return null
    }
}
