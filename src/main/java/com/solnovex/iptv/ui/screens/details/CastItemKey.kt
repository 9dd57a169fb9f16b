/*
 * Maps a list index to a key by calling the key function with that index and its cast member.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.CastMember

internal class CastItemKey(
    private val key: (Int, CastMember) -> Any,
    private val items: List<CastMember>,
) : (Int) -> Any {
    override fun invoke(index: Int) =
        key(index, items[index])
}
