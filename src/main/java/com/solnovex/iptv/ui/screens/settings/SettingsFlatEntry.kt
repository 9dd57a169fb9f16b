package com.solnovex.iptv.ui.screens.settings

/**
 * A rendered line in the whole-page flat list: either a collapsible group header
 * or one of its rows. [focusIndex] is the keyboard-navigation position;
 * [key] is a stable identity.
 */
internal sealed interface SettingsFlatEntry<out G, out R> {
    val key: String
    val focusIndex: Int

    /**
     * Nothing fills the row type, so with out-variance a header fits a list of entries of any row
     * type.
     */
    data class Header<G>(
        val group: G,
        override val key: String,
        override val focusIndex: Int,
        val expanded: Boolean,
    ) : SettingsFlatEntry<G, Nothing>

    data class Row<R>(
        val row: R,
        override val key: String,
        override val focusIndex: Int,
    ) : SettingsFlatEntry<Nothing, R>
}
