/*
 * Handles focus landing on a grid cell: it stores the cell's row and column, and clears sidebar
 * and controls focus so the grid is the only focused area.
 */
package com.solnovex.iptv.ui.screens.vod

import android.os.SystemClock
import com.solnovex.iptv.data.model.MediaItem

internal class GridFocusSelector(
    private val focusState: VodFocusState,
    private val viewModel: VodViewModel,
) : (MediaItem, Int, Int) -> Unit {
    override fun invoke(item: MediaItem, rowIndex: Int, colIndex: Int) {
        focusState.gridRow = rowIndex
        focusState.gridCol = colIndex
        focusState.isSidebarFocused = false
        focusState.isControlsFocused = false
        // elapsedRealtime is monotonic, so wall-clock changes cannot skew this navigation
        // timestamp.
        focusState.lastNavEventTime = SystemClock.elapsedRealtime()
        // Runs after the focus fields are set, so the hero item follows the newly focused cell.
        viewModel.updateHeroItem(item)
    }
}
