/*
 * Builds the profile dialogs: a shared rounded card, the add or edit dialog with its name field,
 * avatar picker and PIN-lock row, and the PIN keypad. ProfileDialog keeps the name and avatar in
 * remembered state and hands both to onSave only when Save is pressed. The platform EditText is
 * reached through a remembered reference, so the focus helper can reach it from a delayed effect
 * or from a tap on its box. PinDialog keeps the first entry, the confirmation and the setup stage
 * as remembered state that every key action receives. The error line reads a caller-owned state,
 * so the caller can write messages into the same line.
 */
package com.solnovex.iptv.ui.screens.profile

import android.widget.EditText
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.AvatarRegistry
import com.solnovex.iptv.ui.components.ImmersiveDialog
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.backgroundCard
import com.solnovex.iptv.ui.theme.errorRed
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalStrings
import kotlinx.coroutines.delay

/** Avatars a picker row holds. */
private const val AVATARS_PER_ROW = 8

/** The dialogs' card: a rounded panel over a dimmed screen. */
@Composable
private fun ProfileDialogCard(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // usePlatformDefaultWidth = false lets the Column size the card: widthIn caps the width at
    // 620dp, then fillMaxWidth takes 94% of what is left. A wide TV window gets 0.94 × 620 =
    // 582.8dp, and a 400dp phone gets 376dp.
    ImmersiveDialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier
                .widthIn(max = 620.dp)
                .fillMaxWidth(0.94f)
                .background(backgroundCard, RoundedCornerShape(16.dp))
                .padding(24.dp),
            content = content,
        )
    }
}

/**
 * Add (no [onDelete]) or edit dialog of a profile: name, avatar and, when editing, the PIN lock and
 * a delete button. [onSave] gets the typed name and the picked avatar.
 */
@Composable
internal fun ProfileDialog(
    title: String,
    initialName: String,
    initialAvatarId: Int,
    onSave: (String, Int) -> Unit,
    onDismiss: () -> Unit,
    onDelete: (() -> Unit)? = null,
    hasPin: Boolean = false,
    onManagePin: () -> Unit = EditProfileDialogNoOp,
) {
    val strings = LocalStrings.current
    val context = LocalContext.current
    // Null until set; the same reference goes to the name-field factory and to every
    // ProfileDialogContentFocus call, so they all work on one view.
    val editTextRef = remember { mutableStateOf<EditText?>(null) }
    // Both are seeded once, because remember has no key; new initialName or initialAvatarId values
    // while the dialog is open do not reset what was typed or picked.
    var name by remember { mutableStateOf(initialName) }
    var avatarId by remember { mutableStateOf(initialAvatarId) }
    // Every category's avatars are flattened in category order and cut into rows of
    // AVATARS_PER_ROW, so only the last row may be short; 20 avatars give rows of 8, 8 and 4.
    val rows = remember { AvatarRegistry.categories.flatMap { it.second }.chunked(AVATARS_PER_ROW) }

    // A new profile starts in the name field with the keyboard open.
    if (onDelete == null) {
        // Keyed on Unit, so the effect runs once per showing of an add dialog; the focus helper
        // runs 150 ms after the dialog enters composition.
        LaunchedEffect(Unit) {
            delay(150)
            ProfileDialogContentFocus(editTextRef, context).invoke()
        }
    }

    ProfileDialogCard(onDismiss) {
        Text(title, style = SolnovexTypography.sectionTitle, color = textPrimary)
        Spacer(Modifier.height(16.dp))
        // The whole padded box runs the same focus helper when clicked, not just the field itself.
        Box(
            Modifier
                .fillMaxWidth()
                .background(Tint(0.06f), RoundedCornerShape(10.dp))
                .clickable(onClick = ProfileDialogContentFocus(editTextRef, context)),
        ) {
            // factory builds the view with the name current at creation and a setter that writes
            // typed text back into name; update gets the current name on each recomposition.
            AndroidView(
                factory = ProfileDialogNameField(name, strings, editTextRef) { name = it },
                update = ProfileDialogNameSync(name),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Spacer(Modifier.height(16.dp))
        // The picker is capped at 200dp tall, so a long avatar list scrolls inside the card and
        // does not push the buttons down.
        LazyColumn(Modifier.heightIn(max = 200.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each row gets its index, its avatars and the current pick; choosing one sets
            // avatarId, which recomposes the rows with the new selection. The returned content is
            // invoked in the LazyRow's scope.
            items(rows.size) { rowIdx ->
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) { ProfileDialogAvatarRow(rowIdx, rows[rowIdx], avatarId) { avatarId = it }.invoke(this) }
            }
        }
        // Only the edit dialog, which has an onDelete, shows the PIN row and the Delete button; in
        // the add dialog onManagePin is never used.
        if (onDelete != null) {
            Spacer(Modifier.height(12.dp))
            PinLockRow(hasPin, EditProfileDialogManagePin(onManagePin))
        }
        Spacer(Modifier.height(20.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            if (onDelete != null) TextButton(strings.delete, onClick = onDelete)
            Spacer(Modifier.weight(1f))
            TextButton(strings.cancel, onClick = onDismiss)
            // Save stays disabled while the name is empty or only whitespace; the name goes to
            // onSave exactly as typed, without trimming.
            TextButton(strings.save, enabled = name.isNotBlank(), onClick = { onSave(name, avatarId) })
        }
    }
}

/** "Profile PIN Lock": on (tap removes it) or off (tap sets one). */
@Composable
private fun PinLockRow(hasPin: Boolean, onClick: () -> Unit) {
    val strings = LocalStrings.current
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(10.dp)
    // onFocusChanged comes before clickable so it sees the clickable's own focus; the flag drives
    // both the fill and the border.
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (focused) accentWhite.copy(alpha = 0.22f) else Tint(0.05f), shape)
            .border(2.dp, if (focused) accentWhite else Color.Transparent, shape)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(if (hasPin) Icons.Default.Lock else Icons.Default.LockOpen, contentDescription = null, tint = textPrimary)
        Column {
            Text(strings.profilePinLockLabel, style = SolnovexTypography.body, color = textPrimary)
            Text(
                if (hasPin) strings.profilePinLockOnSubtitle else strings.profilePinLockOffSubtitle,
                style = SolnovexTypography.caption,
                color = textSecondary,
            )
        }
    }
}

/**
 * The PIN keypad. Setup ([isSetup]) asks twice and refuses a mismatch; otherwise one entry.
 * [onPinEntered] gets a valid PIN and answers whether it was accepted; a refused entry is cleared.
 * The error shown is [errorMessageState], which the caller may set too.
 */
@Composable
internal fun PinDialog(
    isSetup: Boolean,
    errorMessageState: MutableState<String>,
    onPinEntered: (String) -> Boolean,
    onDismiss: () -> Unit,
) {
    val strings = LocalStrings.current
    // The setup stage: false while the first PIN is typed, and true once the repeat is asked for.
    // confirmPin holds that repeat, and pinInput holds the first entry, or the only entry outside
    // setup.
    val isConfirmingSetup = remember { mutableStateOf(false) }
    val confirmPin = remember { mutableStateOf("") }
    val pinInput = remember { mutableStateOf("") }
    // confirming is true only in setup's second stage; it picks the buffer the dots show and the
    // title and hint texts below.
    val confirming = isSetup && isConfirmingSetup.value
    val shown = if (confirming) confirmPin.value else pinInput.value
    // Digit 0 gets its own action class, and digits 1 to 9 share one that is given the digit; all
    // receive the same state holders.
    val digitKey = { digit: Int ->
        if (digit == 0) {
            AppendZeroAction(isSetup, isConfirmingSetup, confirmPin, pinInput, errorMessageState)
        } else {
            AppendDigitAction(digit, isSetup, isConfirmingSetup, confirmPin, pinInput, errorMessageState)
        }
    }

    ProfileDialogCard(onDismiss) {
        Text(
            when {
                !isSetup -> strings.profileEnterPin
                confirming -> strings.profileConfirmPin
                else -> strings.setProfilePin
            },
            style = SolnovexTypography.sectionTitle,
            color = textPrimary,
        )
        Text(
            when {
                !isSetup -> strings.enterPinToUnlock
                confirming -> strings.profilePinReenter
                else -> strings.profilePinSetupHint
            },
            style = SolnovexTypography.caption,
            color = textSecondary,
        )
        Spacer(Modifier.height(16.dp))
        Row(
            Modifier.align(Alignment.CenterHorizontally).semantics { contentDescription = strings.profilePinEntryCd },
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // One dot per PIN digit, filled for each character already in the shown buffer; "27"
            // fills the first two of four.
            repeat(PROFILE_PIN_LENGTH) { i ->
                Box(
                    Modifier
                        .size(16.dp)
                        .background(if (i < shown.length) textPrimary else Color.Transparent, CircleShape)
                        .border(2.dp, textSecondary, CircleShape),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // The line is laid out even when the message is empty; an empty Text still takes a line's
        // height, so the keypad does not shift when an error appears.
        Text(
            errorMessageState.value,
            style = SolnovexTypography.caption,
            color = errorRed,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
        Spacer(Modifier.height(8.dp))
        // The bottom row holds Clear, 0 and backspace; the when below matches on these labels.
        val keys = listOf(
            listOf("1", "2", "3"),
            listOf("4", "5", "6"),
            listOf("7", "8", "9"),
            listOf(strings.profileClear, "0", "⌫"),
        )
        Column(Modifier.align(Alignment.CenterHorizontally), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            keys.forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { label ->
                        val action = when (label) {
                            // The localized Clear label is checked first and backspace second;
                            // every other label is one of the digits 0 to 9, so toInt() only ever
                            // sees a digit.
                            strings.profileClear -> ClearPinAction(isSetup, isConfirmingSetup, confirmPin, pinInput, errorMessageState)
                            "⌫" -> DeletePinDigitAction(isSetup, isConfirmingSetup, confirmPin, pinInput, errorMessageState)
                            else -> digitKey(label.toInt())
                        }
                        TextButton(label, Modifier.width(100.dp), onClick = action)
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        Row(Modifier.align(Alignment.End), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            TextButton(strings.cancel, onClick = onDismiss)
            // ConfirmPinAction gets a wrapper: when onPinEntered answers false, the wrapper
            // empties the first-entry buffer so the user types again, and it leaves any error the
            // caller set.
            TextButton(
                strings.ok,
                onClick = ConfirmPinAction(
                    isSetup,
                    strings,
                    { pin -> if (!onPinEntered(pin)) pinInput.value = "" },
                    isConfirmingSetup,
                    confirmPin,
                    pinInput,
                    errorMessageState,
                ),
            )
        }
    }
}
