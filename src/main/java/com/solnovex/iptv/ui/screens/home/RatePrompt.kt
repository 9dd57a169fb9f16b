/*
 * Shows the store-rating question as a modal with two buttons. A remembered index acts as the
 * D-pad cursor: Left and Right move it, and Enter acts on the button it points at. Every choice,
 * by key or by tap, goes through `modalState.close` with the chosen action, and dismissing the
 * modal calls `onLater`.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.solnovex.iptv.ui.components.OpenRatingAction
import com.solnovex.iptv.ui.components.PopupButton
import com.solnovex.iptv.ui.components.PopupButtonRow
import com.solnovex.iptv.ui.components.PopupHeader
import com.solnovex.iptv.ui.components.SolnovexModal
import com.solnovex.iptv.ui.components.rememberModalState
import com.solnovex.iptv.util.LocalStrings

/**
 * Asks for a store rating: "Rate" opens the store listing and is remembered for good ([onRateNow]);
 * "Later", Back or a tap outside put the question off ([onLater]).
 */
@Composable
internal fun RatePromptDialog(onRateNow: () -> Unit, onLater: () -> Unit) {
    val strings = LocalStrings.current
    val context = LocalContext.current
    val modalState = rememberModalState()
    // Remembered so recompositions reuse one action object while `context` and `onRateNow` stay
    // the same.
    val rate = remember(context, onRateNow) { OpenRatingAction(context, onRateNow) }
    // 0 = rate, 1 = later.
    var selected by remember { mutableIntStateOf(0) }
    SolnovexModal(
        state = modalState,
        onDismiss = onLater,
        widthDp = 520.dp,
        onKey = { key ->
            when (key) {
                // Left and Right only move the cursor and report the key as handled; any other key
                // not listed returns false and is passed on.
                Key.DirectionLeft -> { selected = 0; true }
                Key.DirectionRight -> { selected = 1; true }
                Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> {
                    // Enter acts on the cursor position, not on which button has focus.
                    if (selected == 0) modalState.close(rate) else modalState.close(onLater)
                    true
                }
                else -> false
            }
        },
    ) {
        PopupHeader(title = strings.rateAppMessage, icon = Icons.Default.Star)
        PopupButtonRow {
            // A tap closes with its own action whatever the cursor points at.
            PopupButton(text = strings.rateAppCta, selected = selected == 0, onClick = { modalState.close(rate) })
            PopupButton(text = strings.rateAppLater, selected = selected == 1, onClick = { modalState.close(onLater) })
        }
    }
}
