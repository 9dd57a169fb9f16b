/*
 * Animates the scroll 160 pixels forward, toward the end of the content.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

private suspend fun scrollForward(scrollState: ScrollState) {
    scrollState.animateScrollBy(160f)
}
