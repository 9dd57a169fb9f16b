/*
 * Shows a speed-test modal with a title, a provider label, a result card and a row of three
 * buttons, and drives those buttons from remote-control keys. Each key goes through pickerKeyOf
 * and then speedTestDialogStep, a pure function that returns the new focus index and an action.
 * The composable stores the focus and sends the action to the caller's callbacks; for Change and
 * Close it calls them through modal.close. Change server does nothing while a test is running. The
 * helper functions below supply the provider labels and the options for the provider list.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.repository.SpeedTestPhase
import com.solnovex.iptv.data.repository.SpeedTestProviderId
import com.solnovex.iptv.data.repository.SpeedTestState
import com.solnovex.iptv.data.repository.supportsUpload
import com.solnovex.iptv.ui.components.ChoiceOption
import com.solnovex.iptv.ui.components.SolnovexModal
import com.solnovex.iptv.ui.components.PickerKey
import com.solnovex.iptv.ui.components.PopupButton
import com.solnovex.iptv.ui.components.pickerKeyOf
import com.solnovex.iptv.ui.components.rememberModalState
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings

/**
 * Number of buttons in the dialog row. speedTestDialogStep stops RIGHT at index
 * SPEED_TEST_DIALOG_BUTTONS - 1, so this value must match the PopupButtons rendered below.
 */
const val SPEED_TEST_DIALOG_BUTTONS = 3

@Composable
fun SpeedTestDialog(
    state: SpeedTestState,
    id: SpeedTestProviderId,
    onToggle: () -> Unit,
    onChangeServer: () -> Unit,
    onClose: () -> Unit,
) {
    val strings = LocalStrings.current
    val modal = rememberModalState()
    // Focus starts on the toggle; Change and Close follow.
    var focus by remember { mutableStateOf(0) }

    // The handler is rebuilt whenever state or a callback changes, so the running check never
    // reads an old state. Focus is read through the delegated state, so it does not need to be a
    // remember key.
    val onKey = remember(state, onToggle, modal, onChangeServer, onClose) {
        { event: Key ->
            val key = pickerKeyOf(event)
            // Keys that pickerKeyOf cannot map return false and are passed on. Every mapped key is
            // consumed, even when the resulting action is None.
            if (key == null) {
                false
            } else {
                val (newFocus, action) = speedTestDialogStep(focus, key)
                focus = newFocus
                when (action) {
                    SpeedTestDialogAction.Toggle -> onToggle()
                    SpeedTestDialogAction.Change -> if (!state.running) modal.close(onChangeServer)
                    SpeedTestDialogAction.Close -> modal.close(onClose)
                    SpeedTestDialogAction.None -> Unit
                }
                true
            }
        }
    }

    SolnovexModal(onClose, onKey, 660.dp, modal) {
        Text(
            text = strings.speedTestTitle,
            color = TextPrimary,
            style = SolnovexTypography.sectionTitle,
        )
        Text(
            text = speedTestProviderName(id),
            color = TextSecondary,
            style = SolnovexTypography.caption,
            modifier = Modifier.padding(top = 2.dp, bottom = 14.dp),
        )

        SpeedTestCard(state = state)

        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(top = 16.dp),
        ) {
            // The label depends on the state: Stop while running, Start while the phase is IDLE,
            // and Retry in any other phase.
            PopupButton(
                text = when {
                    state.running -> strings.speedTestStop
                    state.phase == SpeedTestPhase.IDLE -> strings.speedTestStart
                    else -> strings.speedTestRetry
                },
                selected = focus == 0,
                highlighted = true,
                onClick = {
                    focus = 0
                    onToggle()
                },
            )
            PopupButton(
                text = strings.speedTestChangeServer,
                selected = focus == 1,
                onClick = {
                    focus = 1
                    if (!state.running) modal.close(onChangeServer)
                },
            )
            // Clicking Close leaves focus where it was, while the other two buttons first set
            // focus to their own index.
            PopupButton(
                text = strings.close,
                selected = focus == 2,
                onClick = { modal.close(onClose) },
            )
        }
    }
}

/**
 * Moves focus along a single row and clamps it at both ends. For example, RIGHT from index 2 stays
 * at 2, LEFT from 0 stays at 0, and CENTER on index 1 returns Change. UP and DOWN keep the index
 * and give no action.
 */
internal fun speedTestDialogStep(
    index: Int,
    key: PickerKey,
): Pair<Int, SpeedTestDialogAction> = when (key) {
    PickerKey.LEFT -> (index - 1).coerceAtLeast(0) to SpeedTestDialogAction.None
    PickerKey.RIGHT -> (index + 1).coerceAtMost(SPEED_TEST_DIALOG_BUTTONS - 1) to
        SpeedTestDialogAction.None
    PickerKey.UP, PickerKey.DOWN -> index to SpeedTestDialogAction.None
    // Any index other than 0 or 1 maps to Close, including values outside the button range.
    PickerKey.CENTER -> index to when (index) {
        0 -> SpeedTestDialogAction.Toggle
        1 -> SpeedTestDialogAction.Change
        else -> SpeedTestDialogAction.Close
    }
}

/** Human-readable provider label shown in the dialog header and list rows. */
fun speedTestProviderName(provider: SpeedTestProviderId): String = when (provider) {
    SpeedTestProviderId.FAST -> "Fast.com (Netflix)"
    SpeedTestProviderId.CLOUDFLARE -> "Cloudflare"
    SpeedTestProviderId.LIBRESPEED -> "LibreSpeed"
    SpeedTestProviderId.OVH -> "OVH"
    SpeedTestProviderId.TELE2 -> "Tele2"
}

/** Provider choices for the selection list; the caption notes whether upload is measured. */
fun speedTestProviderOptions(strings: Strings): List<ChoiceOption> =
    SpeedTestProviderId.entries.map { id ->
        ChoiceOption(
            key = id.name,
            title = speedTestProviderName(id),
            caption = if (id.supportsUpload) strings.speedTestCapsFull else strings.speedTestCapsDownOnly,
        )
    }
