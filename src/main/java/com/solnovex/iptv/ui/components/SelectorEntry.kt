/*
 * Rows of a grouped selector list. Header keys use the group id with an "h:" prefix, while Item
 * keys come from the caller.
 */
package com.solnovex.iptv.ui.components

import com.solnovex.iptv.data.model.StreamGroup
import com.solnovex.iptv.data.model.StreamSource

internal sealed interface SelectorEntry {
    val key: String

    data class Header(val group: StreamGroup) : SelectorEntry {
        override val key: String get() = "h:${group.id}"
    }

    data class Item(
        val stream: StreamSource,
        val groupLabel: String,
        val focusIndex: Int,
        override val key: String,
    ) : SelectorEntry
}
