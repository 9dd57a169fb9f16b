@file:JvmName("GridFollowKt")

package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.ui.screens.watchlist.libraryRevealScrollDelta
import kotlin.math.abs

/**
 * Largest index distance from the first visible cell for which a [GridFollow.ScrollTo] animates;
 * farther jumps snap.
 */
const val GRID_FOLLOW_JUMP_THRESHOLD = 24

/**
 * How the focused grid should follow a focused cell: Stay / ScrollTo / ScrollBy. Pure — no Compose state.
 *
 * [targetOffsetY]/[targetHeight] describe the target's measured layout, or null when it is not laid out.
 * Without a layout the grid scrolls to [targetIndex], animating only within [jumpThreshold] of
 * [firstVisibleIndex]. With a layout it scrolls by the delta that reveals the target within
 * [viewportStart]..[viewportEnd], or stays when that delta is zero.
 */
fun gridFollowFor(
    targetIndex: Int,
    firstVisibleIndex: Int,
    targetOffsetY: Int?,
    targetHeight: Int,
    viewportStart: Int,
    viewportEnd: Int,
    jumpThreshold: Int = GRID_FOLLOW_JUMP_THRESHOLD,
): GridFollow {
    // Without a layout there is no pixel position to measure, so the grid falls back to scrolling
    // by index.
    if (targetOffsetY == null) {
        // abs counts jumps in either direction. For example, target 30 with first visible 5 is 25
        // away, which is over 24, so it snaps.
        val nearEnough = abs(targetIndex - firstVisibleIndex) <= jumpThreshold
        return GridFollow.ScrollTo(index = targetIndex, animate = nearEnough)
    }
    val compact = libraryRevealScrollDelta(
        targetOffsetY,
        targetHeight,
        viewportStart,
        viewportEnd,
    )
    // A zero delta means the target is already fully visible, so no scroll is issued.
    if (compact == 0) return GridFollow.Stay
    return GridFollow.ScrollBy(compact)
}
