/*
 * Lets a lazy list's rows be reordered by dragging. A handle modifier passes drag gestures to
 * DragReorderState. The row modifier lifts the dragged row with a translation and a shadow, while
 * other rows animate into place. rememberDragReorderState builds the state and runs a per-frame
 * loop that calls autoScrollStep while a key is dragged, then settleAfterDrop once the key clears.
 * Pure helpers work out edge auto-scroll speed, clamp the floating row and pick the target slot.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlinx.coroutines.isActive

internal const val SETTLE_FRAMES = 12

/** Distance from either end of the viewport that triggers auto-scroll. */
private val autoScrollEdge = 72.dp

/** Auto-scroll velocity per frame (≈600 dp/s at 60 fps). */
private val autoScrollSpeedPerFrame = 10.dp

/** Shadow drawn under the lifted row so it reads as floating above its neighbours. */
private val draggedElevation = 12.dp

/** Corner radius of the lifted row's shadow shape. */
private val draggedCorner = 12.dp

/**
 * Returns a negative delta near the start edge and a positive one near the end, scaled linearly by
 * depth into the edge zone; for example, with edgeSize 72 and maxSpeed 10, a row 36 px below
 * viewportStart gives -10 × (36/72) = -5. The start edge is checked first, so a row inside both
 * zones scrolls toward the start.
 */
internal fun autoScrollDelta(
    rowTop: Float,
    rowSize: Int,
    viewportStart: Float,
    viewportEnd: Float,
    edgeSize: Float,
    maxSpeed: Float,
): Float {
    // Guards against dividing by a zero edge size and against an empty or inverted viewport.
    if (edgeSize <= 0f || viewportEnd <= viewportStart) return 0f
    val distanceFromStart = rowTop - viewportStart
    val distanceFromEnd = viewportEnd - (rowTop + rowSize)
    return when {
        distanceFromStart < edgeSize ->
            -maxSpeed * ((edgeSize - distanceFromStart) / edgeSize).coerceIn(0f, 1f)
        distanceFromEnd < edgeSize ->
            maxSpeed * ((edgeSize - distanceFromEnd) / edgeSize).coerceIn(0f, 1f)
        else -> 0f
    }
}

/** Keeps the floating row inside the viewport. */
fun clampFloatingTop(
    desiredTop: Float,
    viewportStart: Int,
    viewportEnd: Int,
    rowSize: Int,
): Float {
    val start = viewportStart.toFloat()
    // coerceAtLeast keeps the upper bound at or above start when the row is taller than the
    // viewport, so coerceIn never gets an empty range; such a row is pinned to the viewport start.
    return desiredTop.coerceIn(start, (viewportEnd - rowSize).toFloat().coerceAtLeast(start))
}

/**
 * Index of the slot under [floatingCenter]; outside all slots it falls back to the
 * first or last slot. Null when there is nothing to reorder.
 */
fun reorderTargetIndex(
    slots: List<ReorderSlot>,
    floatingCenter: Float,
    itemCount: Int,
): Int? {
    if (slots.isEmpty() || itemCount <= 0) return null
    val hit = slots.firstOrNull { slot ->
        floatingCenter >= slot.offset && floatingCenter < slot.offset + slot.size
    }
    // A centre before the first slot maps to the first slot; any other miss, including a gap
    // between slots, maps to the last slot, before clamping to valid item indices.
    val index = hit?.index
        ?: if (floatingCenter < slots.first().offset) slots.first().index else slots.last().index
    return index.coerceIn(0, itemCount - 1)
}

/**
 * A zero or negative rowSize never counts as a climbed row.
 */
fun hasClimbedAWholeRow(progress: Float, rowSize: Int): Boolean =
    rowSize > 0 && progress >= rowSize

fun isAboveViewport(rowIndex: Int, firstVisibleIndex: Int): Boolean =
    rowIndex >= 0 && rowIndex < firstVisibleIndex

@Composable
fun rememberDragReorderState(
    state: LazyListState,
    rowRange: () -> IntRange? = { null },
    onReorder: (key: Any, from: Int, to: Int) -> Unit,
): DragReorderState {
    val feedback = LocalHapticFeedback.current

    val currentOnReorder by rememberUpdatedState(onReorder)
    val currentRowRange by rememberUpdatedState(rowRange)

    val density = LocalDensity.current

    val edgePx = with(density) { autoScrollEdge.toPx() }

    val speedPx = with(density) { autoScrollSpeedPerFrame.toPx() }

    // Rebuilt only when the list state or the pixel sizes change; the callbacks read
    // rememberUpdatedState values, so new lambdas reach an existing state.
    val dragState = remember(state, edgePx, speedPx) {
        DragReorderState(
            state, edgePx, speedPx,
            { currentRowRange() },
            { feedback.performHapticFeedback(HapticFeedbackType.LongPress) },
            { key, from, to -> currentOnReorder(key, from, to) },
        )
    }

    // Restarts on every change of draggedKey: a null key settles once, and a non-null key steps
    // auto-scroll once per frame until the key changes again.
    LaunchedEffect(dragState.draggedKey) {
        if (dragState.draggedKey == null) {
            dragState.settleAfterDrop()
            return@LaunchedEffect
        }

        while (isActive) {
            withFrameNanos { }
            dragState.autoScrollStep()
        }
    }
    return dragState
}

fun LazyItemScope.dragReorderRow(
    state: DragReorderState,
    key: Any,
): Modifier {
    // The dragged row skips animateItem, so its position comes only from translationFor; zIndex
    // draws it over its neighbours, and clip = false keeps its shadow visible.
    if (state.isDragging(key)) {
        return Modifier
            .zIndex(1f)
            .graphicsLayer {
                translationY = state.translationFor(key)
                shadowElevation = draggedElevation.toPx()
                shape = RoundedCornerShape(draggedCorner)
                clip = false
            }
    }
    return Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)
}

fun Modifier.dragHandle(
    state: DragReorderState,
    key: Any,
): Modifier = pointerInput(key) {
    // Consuming each change stops enclosing scrollables from also acting on the drag; both end and
    // cancel call onDragStop.
    detectDragGestures(
        onDragStart = { state.onDragStart(key) },
        onDragEnd = { state.onDragStop() },
        onDragCancel = { state.onDragStop() },
        onDrag = { change, dragAmount ->
            change.consume()
            state.onDrag(dragAmount.y)
        },
    )
}
