package com.solnovex.iptv.ui.screens.search

/** Where the focused grid needs to scroll to bring a moved focus into view. */
sealed class GridFollow {
    /** Already fully visible — no scroll at all. */
    object Stay : GridFollow()

    /** Scroll the newly focused index into view. */
    data class ScrollTo(val index: Int, val animate: Boolean) : GridFollow()

    /** The index is laid out but not fully visible: scrolling by [delta] reveals it. */
    data class ScrollBy(val delta: Int) : GridFollow()
}
