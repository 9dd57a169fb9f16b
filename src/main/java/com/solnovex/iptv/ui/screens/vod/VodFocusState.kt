/*
 * Tracks whether the sidebar or the controls have focus, the focus index within each, and a grid
 * cell, all as Compose state so readers recompose on change. Saver keeps only grid row, grid
 * column and sidebar index, in that list order; the flags, controls index and last event time
 * start fresh after restoring.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.Saver

class VodFocusState(
    initialGridRow: Int = 0,
    initialGridCol: Int = 0,
    initialSidebarIndex: Int = 1,
) {
    var isSidebarFocused    by mutableStateOf(false)
    var isControlsFocused   by mutableStateOf(false)
    var sidebarFocusIndex   by mutableIntStateOf(initialSidebarIndex)
    var controlsFocusIndex  by mutableIntStateOf(0)
    var gridRow             by mutableIntStateOf(initialGridRow)
    var gridCol             by mutableIntStateOf(initialGridCol)
    var lastNavEventTime    by mutableLongStateOf(0L)

    /**
     * Row-major index: row 2, column 3 with 5 columns gives 2*5+3 = 13.
     */
    fun flatIndex(columns: Int) = gridRow * columns + gridCol

    companion object {
        val Saver: Saver<VodFocusState, List<Int>> = Saver(
            save    = { listOf(it.gridRow, it.gridCol, it.sidebarFocusIndex) },
            restore = { VodFocusState(it[0], it[1], it[2]) },
        )
    }
}
