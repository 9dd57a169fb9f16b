/*
 * Animates the scroll 160 pixels backward, because the negative amount moves toward the start.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

private suspend fun scrollBackward(scrollState: ScrollState) {
    scrollState.animateScrollBy(-160f)
}
