package com.solnovex.iptv.ui.components

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos

/**
 * A drag to reorder the rows of a lazy list: the lifted row follows the finger inside the
 * viewport, takes the place of the row its centre is over (within [rowRange] when given) and the
 * list scrolls while it is held near an edge ([edgePx], up to [speedPx] a frame). [onReorder] gets
 * each move by key and indices; [haptic] marks the lift.
 */
class DragReorderState(
    private val listState: LazyListState,
    private val edgePx: Float,
    private val speedPx: Float,
    private val rowRange: () -> IntRange?,
    private val haptic: () -> Unit,
    private val onReorder: (key: Any, from: Int, to: Int) -> Unit,
) {
    /** The lifted row's key; null while nothing is dragged. */
    var draggedKey by mutableStateOf<Any?>(null)
        private set

    /** Where the lifted row is drawn, in viewport pixels. */
    private var floatingTop by mutableFloatStateOf(0f)
    private var droppedIndex: Int? = null

    fun isDragging(key: Any): Boolean = draggedKey == key

    /** How far the lifted row is drawn from its laid-out place. */
    fun translationFor(key: Any): Float = row(key)?.let { floatingTop - it.offset } ?: 0f

    fun onDragStart(key: Any) {
        val row = row(key) ?: return
        draggedKey = key
        floatingTop = row.offset.toFloat()
        haptic()
    }

    fun onDrag(dy: Float) {
        val key = draggedKey ?: return
        val row = row(key) ?: return
        val info = listState.layoutInfo
        floatingTop = clampFloatingTop(floatingTop + dy, info.viewportStartOffset, info.viewportEndOffset, row.size)
        moveUnderFinger(key, row)
    }

    fun onDragStop() {
        droppedIndex = draggedKey?.let(::row)?.index
        draggedKey = null
    }

    /** One frame of scrolling while the lifted row is held near an edge. */
    suspend fun autoScrollStep() {
        val key = draggedKey ?: return
        val row = row(key) ?: return
        val info = listState.layoutInfo
        val delta = autoScrollDelta(floatingTop, row.size, info.viewportStartOffset.toFloat(), info.viewportEndOffset.toFloat(), edgePx, speedPx)
        if (delta == 0f) return
        listState.scrollBy(delta)
        row(key)?.let { moveUnderFinger(key, it) }
    }

    /** Keeps the dropped row in view while the moved rows settle. */
    suspend fun settleAfterDrop() {
        val index = droppedIndex ?: return
        repeat(SETTLE_FRAMES) {
            withFrameNanos { }
            if (isAboveViewport(index, listState.firstVisibleItemIndex)) listState.scrollToItem(index)
        }
        droppedIndex = null
    }

    private fun row(key: Any): LazyListItemInfo? = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == key }

    private fun moveUnderFinger(key: Any, row: LazyListItemInfo) {
        val range = rowRange()
        val slots = listState.layoutInfo.visibleItemsInfo.filter { range == null || it.index in range }.map { ReorderSlot(it.index, it.offset, it.size) }
        val target = reorderTargetIndex(slots, floatingTop + row.size / 2f, listState.layoutInfo.totalItemsCount) ?: return
        if (target != row.index) onReorder(key, row.index, target)
    }
}
