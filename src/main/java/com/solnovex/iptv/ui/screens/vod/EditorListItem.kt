package com.solnovex.iptv.ui.screens.vod

/** Liste satırı modeli: başlık ya da satır indeksi. */
private sealed interface EditorListItem {
    /**
     * A null caption means the header shows only a title.
     */
    data class Header(val title: String, val caption: String? = null) : EditorListItem
    /**
     * Holds an index, not the row model itself.
     */
    data class RowItem(val row: Int) : EditorListItem
}
