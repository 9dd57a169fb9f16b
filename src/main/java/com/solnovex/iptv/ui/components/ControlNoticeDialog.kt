/*
 * Shows a full-screen notice over a dark scrim with a title, a message, an optional account
 * reason, an optional error code and one or two action buttons. Everything on screen comes from
 * the parameters. The only internal state is a focus requester on the first button, which a
 * launched effect focuses shortly after the dialog opens so D-pad input lands on an action. Back
 * press and outside taps do nothing, so the dialog stays until the caller stops composing it.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.background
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
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.skin.rememberSolnovexCardShape
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.util.LocalStrings
import kotlinx.coroutines.delay

/**
 * The first button is always shown, with secondaryLabel as its text and onPrimary as its action.
 * The second button appears only when primaryLabel is non-null, and it runs onSecondary.
 */
@Composable
internal fun ControlNoticeDialog(
    title: String,
    message: String,
    accountReason: String?,
    errorCode: String? = null,
    secondaryLabel: String,
    onPrimary: () -> Unit,
    primaryLabel: String? = null,
    onSecondary: () -> Unit = {},
) {
    val s = LocalStrings.current
    // The requester is remembered so the same instance survives recomposition and stays attached
    // to the first button.
    val requester = remember { FocusRequester() }
    // The Unit key runs this effect once per entry into composition. After a 120 ms wait,
    // runCatching absorbs the exception that requestFocus throws if the requester is not yet
    // attached to a node.
    LaunchedEffect(Unit) {
        delay(120)
        runCatching { requester.requestFocus() }
    }
    // The empty onDismissRequest and both disabled dismiss flags mean only the caller, acting
    // through the callbacks, can remove the dialog.
    ImmersiveDialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The box fills the screen and uses 88% opaque black, so the content behind is mostly
        // hidden while the card sits centred.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.88f)),
            contentAlignment = Alignment.Center,
        ) {
            // The width cap applies before the fraction. On a wide screen the card is 0.92 × 540 =
            // 496.8 dp wide. On a 500 dp screen it is 0.92 × 500 = 460 dp.
            Column(
                modifier = Modifier
                    .widthIn(max = 540.dp)
                    .fillMaxWidth(0.92f)
                    .popupCard()
                    .padding(horizontal = 28.dp, vertical = 26.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = title,
                    style = SolnovexSkin.typography.sectionTitle,
                    color = TextPrimary,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = message,
                    style = SolnovexSkin.typography.body,
                    color = TextSecondary,
                    textAlign = TextAlign.Center,
                )
                // A reason that is null, empty or only whitespace adds neither the line nor its
                // spacer.
                if (accountReason != null && accountReason.isNotBlank()) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = "${s.accountNoticeReasonLabel}: $accountReason",
                        style = SolnovexSkin.typography.cardTitle,
                        color = TextPrimary,
                        textAlign = TextAlign.Center,
                    )
                }
                // Unlike the reason, an error code is shown whenever it is non-null, even when it
                // is empty, which leaves just the label and colon.
                if (errorCode != null) {
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = "${s.errorCodeLabel}: $errorCode",
                        style = SolnovexSkin.typography.caption,
                        color = TextSecondary,
                        textAlign = TextAlign.Center,
                    )
                }
                Spacer(Modifier.height(22.dp))
                // focusGroup makes the buttons one unit for directional focus traversal, so left
                // and right move between them.
                Row(
                    modifier = Modifier.focusGroup(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // One remembered shape is shared by both buttons, so they stay visually
                    // identical.
                    val actionShape = rememberSolnovexCardShape(radius = SolnovexSkin.radius.sm)
                    SolnovexFocusableSurface(
                        onClick = onPrimary,
                        modifier = Modifier.focusRequester(requester),
                        shape = actionShape,
                        color = SolnovexSkin.colors.surface,
                    ) {
                        Text(
                            text = secondaryLabel,
                            modifier = Modifier.padding(horizontal = 28.dp, vertical = 12.dp),
                            style = SolnovexSkin.typography.cardTitle,
                            color = TextPrimary,
                        )
                    }
                    // With primaryLabel null the row holds a single button, which is also the one
                    // that gets initial focus.
                    if (primaryLabel != null) {
                        SolnovexFocusableSurface(
                            onClick = onSecondary,
                            shape = actionShape,
                            color = SolnovexSkin.colors.surface,
                        ) {
                            Text(
                                text = primaryLabel,
                                modifier = Modifier.padding(horizontal = 28.dp, vertical = 12.dp),
                                style = SolnovexSkin.typography.cardTitle,
                                color = TextPrimary,
                            )
                        }
                    }
                }
            }
        }
    }
}
