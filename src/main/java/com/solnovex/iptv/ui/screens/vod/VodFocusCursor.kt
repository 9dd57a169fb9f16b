/*
 * Snapshots the focus row, the focus column and the first item's id (-1 when the list is empty) as
 * one Triple, so a change in any of them, including a new item list, reads as a new cursor.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.State

import com.solnovex.iptv.data.model.MediaItem

internal class VodFocusCursor(
    private val focusState: VodFocusState,
    private val latestItems: State<List<MediaItem>>,
) : () -> Triple<Int, Int, Int> {
    override fun invoke(): Triple<Int, Int, Int> = Triple(
        focusState.gridRow,
        focusState.gridCol,
        latestItems.value.firstOrNull()?.id ?: -1,
    )
}
