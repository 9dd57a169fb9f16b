/*
 * Shows a full-screen modal asking whether to play the live channel or the matched VOD title, and
 * reports the answer through caller-supplied callbacks. EpgVodChoiceDialog reads localized strings
 * and displays the match's title, with the year when present. It lays out two focusable buttons
 * inside a focus group. One FocusRequester is attached to the Watch Live button and requested
 * shortly after the dialog opens, so D-pad focus starts there. onDismiss is passed both as the
 * dialog's dismiss request and as the scrim's click handler, while each button only invokes its
 * own callback.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.ImmersiveDialog
import com.solnovex.iptv.ui.components.popupCard
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.skin.rememberSolnovexCardShape
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.Strings
import com.solnovex.iptv.util.localStrings
import kotlinx.coroutines.delay

/**
 * Modal that asks the user whether they want to watch the live channel or
 * the matching VOD title.
 *
 * Two-button layout with Watch Live as the initially focused button.
 */
@Composable
fun EpgVodChoiceDialog(
    choice: EpgVodChoice,
    onWatchLive: () -> Unit,
    onWatchVod: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Reading the composition local's current value makes this composable recompose whenever a
    // different Strings instance is provided above it.
    val s = localStrings.current
    // remember keeps one FocusRequester across recompositions, so the effect below and the
    // focusRequester modifier on the Watch Live button refer to the same instance.
    val watchLiveFocus = remember { FocusRequester() }

    // Move focus to the Watch Live button shortly after the dialog opens.
    LaunchedEffect(Unit) {
        // The short wait gives the dialog content time to compose, so the requester can be
        // attached to its button before focus is requested.
        delay(80)
        // requestFocus throws IllegalStateException if the requester is not yet attached to a
        // node, and runCatching absorbs that instead of crashing. In that case focus is simply
        // left where the system puts it.
        runCatching { watchLiveFocus.requestFocus() }
    }
    BackHandler(enabled = false, onBack = onDismiss)

    // usePlatformDefaultWidth = false lets the content span the whole window, so the scrim covers
    // the screen. The card's own width is then limited by the Column below.
    ImmersiveDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
    ) {
        // Scrim: a tap outside the card dismisses the dialog.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.82f))
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            // The card takes 92% of the available width, capped at 520dp. On a 400dp-wide window
            // that gives 368dp, and on a 1000dp window the cap gives 520dp.
            Column(
                modifier = Modifier
                        .widthIn(max = 520.dp)
                        .fillMaxWidth(0.92f)
                        // Disabled no-op click handler on the card itself.
                        .clickable(enabled = false) {}
                        .popupCard().padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = s.epgVodTitle,
                    color = textPrimary,
                    textAlign = TextAlign.Center,
                    style = SolnovexSkin.typography.sectionTitle,
                )
                Spacer(Modifier.height(8.dp))
                // With year 1999 the line reads "Title (1999)". When year is null, orEmpty yields
                // an empty suffix and only the title is shown.
                val titleSuffix = choice.match.year?.let { " ($it)" }.orEmpty()
                Text(
                    text = "${choice.match.title}$titleSuffix",
                    color = textPrimary,
                    textAlign = TextAlign.Center,
                    style = SolnovexSkin.typography.cardTitle,
                )
                Text(
                    text = s.epgVodMessage,
                    modifier = Modifier.padding(top = 4.dp, bottom = 18.dp),
                    color = textSecondary,
                    textAlign = TextAlign.Center,
                    style = SolnovexSkin.typography.caption,
                )

                // Horizontal button pair.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.focusGroup(),
                ) {
                    // The shape is computed once and shared by both buttons so they look
                    // identical.
                    val btnShape = rememberSolnovexCardShape(SolnovexSkin.radius.sm)
                    // This is the only button carrying the focus requester, which makes it the
                    // initial focus target.
                    SolnovexFocusableSurface(
                        shape = btnShape,
                        color = SolnovexSkin.colors.surface,
                        modifier = Modifier.focusRequester(watchLiveFocus),
                        onClick = onWatchLive,
                    ) { _ ->
                        Text(
                            text = s.epgWatchLive,
                            color = textPrimary,
                            style = SolnovexSkin.typography.cardTitle,
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                        )
                    }
                    // This button has no requester of its own. Within the focus group it is
                    // reached by moving the D-pad right from Watch Live.
                    SolnovexFocusableSurface(
                        shape = btnShape,
                        color = SolnovexSkin.colors.surface,
                        onClick = onWatchVod,
                    ) { _ ->
                        Text(
                            text = s.epgWatchVod,
                            color = textPrimary,
                            style = SolnovexSkin.typography.cardTitle,
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                        )
                    }
                }
            }
        }
    }
}
