/*
 * Maps a list index to a key by passing the index and its episode to the key function.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.Episode

internal class EpisodeItemKey(
    private val key: (Int, Episode) -> Any,
    private val items: List<Episode>,
) : (Int) -> Any {
    override fun invoke(index: Int) =
        key(index, items[index])
}
