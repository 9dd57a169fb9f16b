/*
 * Turns an (index, episode) key function into an index-only one via items[index].
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.Episode

internal class EpisodeIndexedKey(
    private val key: (Int, Episode) -> Any,
    private val items: List<Episode>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
