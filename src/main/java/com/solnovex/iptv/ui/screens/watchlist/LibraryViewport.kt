package com.solnovex.iptv.ui.screens.watchlist

/**
 * How far the viewport must scroll so an element is on screen.
 * Returns 0 when it already fits.
 */
internal fun libraryRevealScrollDelta(
    itemStart: Int,
    itemSize: Int,
    viewportStart: Int,
    viewportEnd: Int
): Int {
    val viewportSize = viewportEnd - viewportStart
    // An empty or inverted viewport never scrolls.
    if (viewportSize <= 0) return 0
    if (itemSize > viewportSize) {
        // Larger than the viewport: pin its top edge.
        return itemStart - viewportStart
    }
    return when {
        itemStart < viewportStart -> itemStart - viewportStart
        // Example: item at 90 with size 40 in viewport 0..100 ends at 130, so it scrolls by 30.
        itemStart + itemSize > viewportEnd -> (itemStart + itemSize) - viewportEnd
        else -> 0
    }
}
