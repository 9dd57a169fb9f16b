/*
 * Turns a horizontal drag on the trackbar into a scrub position held in caller-owned Compose
 * state, and seeks playback only when the drag finishes. The drag start maps the touch x to an
 * absolute position, each drag step adds a proportional offset, and ending or cancelling the drag
 * passes the preview to seekPlaybackTo and clears the scrubbing flag. The caller must keep
 * duration and trackbar width current; while either is zero, nothing changes.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Trackbar üzerinde drag ile scrub — delegate-backed.
 */
internal suspend fun PointerInputScope.detectScrubGestures(
    durationDelegate: androidx.compose.runtime.MutableLongState,
    trackbarWidthPxDelegate: androidx.compose.runtime.MutableIntState,
    scrubPreviewPositionDelegate: androidx.compose.runtime.MutableLongState,
    isControlScrubbingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    seekPlaybackTo: (Long) -> Unit,
    playerReleasedDelegate: androidx.compose.runtime.MutableState<Boolean>,
) {
    detectHorizontalDragGestures(
        onDragStart = { offset ->
            if (durationDelegate.longValue > 0 && trackbarWidthPxDelegate.intValue > 0) {
                // Absolute mapping: on a 1000 px bar with a 600000 ms duration, a press at x = 250
                // gives 0.25 × 600000 = 150000 ms, and presses outside the bar are clamped to 0 or
                // the full duration.
                scrubPreviewPositionDelegate.longValue =
                    (offset.x / trackbarWidthPxDelegate.intValue)
                        .coerceIn(0f, 1f)
                        .times(durationDelegate.longValue)
                        .toLong()
                isControlScrubbingDelegate.value = true
            }
        },
        onDragEnd = {
            if (isControlScrubbingDelegate.value && !playerReleasedDelegate.value) {
                seekPlaybackTo(scrubPreviewPositionDelegate.longValue)
                isControlScrubbingDelegate.value = false
            }
        },
        onDragCancel = {
            if (isControlScrubbingDelegate.value && !playerReleasedDelegate.value) {
                // A cancelled drag commits the preview just like a normal end; when the player is
                // released, no seek happens and the flag is left unchanged.
                seekPlaybackTo(scrubPreviewPositionDelegate.longValue)
                isControlScrubbingDelegate.value = false
            }
        },
        onHorizontalDrag = { _, dragAmount ->
            if (durationDelegate.longValue > 0 && trackbarWidthPxDelegate.intValue > 0) {
                // Relative step: a 50 px drag on that bar adds 50 / 1000 × 600000 = 30000 ms, and
                // a leftward drag gives a negative delta; toLong truncates toward zero.
                val delta = (dragAmount / trackbarWidthPxDelegate.intValue * durationDelegate.longValue).toLong()
                scrubPreviewPositionDelegate.longValue =
                    (scrubPreviewPositionDelegate.longValue + delta).coerceIn(0L, durationDelegate.longValue)
                isControlScrubbingDelegate.value = true
            }
        },
    )
}
