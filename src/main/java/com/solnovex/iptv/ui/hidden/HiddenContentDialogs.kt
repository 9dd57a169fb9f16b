/*
 * Provides the Compose dialogs for hiding an item or category, listing hidden entries and guarding
 * them with a four-digit PIN. HiddenContentHost follows the view model's pending hide and event
 * stream, and HiddenContentListModal shows HiddenPinModal as a gate before composing the list and
 * its own sub-dialogs. HiddenPinModal is a small stage machine (ENTER, SETUP_FIRST, SETUP_CONFIRM,
 * PASSWORD, RESET_CONFIRM) that is driven either by taps or by remote keys. One keypadIndex is
 * shared by the pad keys, the password field and the extra buttons. Dialogs close through
 * modalState.close, which is handed the callback to run.
 */
package com.solnovex.iptv.ui.hidden

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.repository.HiddenContent
import com.solnovex.iptv.data.repository.HiddenEntry
import com.solnovex.iptv.data.repository.HiddenScope
import com.solnovex.iptv.ui.components.ChoiceModal
import com.solnovex.iptv.ui.components.ChoiceOption
import com.solnovex.iptv.ui.components.ConfirmModal
import com.solnovex.iptv.ui.components.SolnovexModal
import com.solnovex.iptv.ui.components.PickerAction
import com.solnovex.iptv.ui.components.PickerKey
import com.solnovex.iptv.ui.components.PickerNavState
import com.solnovex.iptv.ui.components.PopupButton
import com.solnovex.iptv.ui.components.PopupHeader
import com.solnovex.iptv.ui.components.ensureVisible
import com.solnovex.iptv.ui.components.pickerKeyOf
import com.solnovex.iptv.ui.components.rememberModalState
import com.solnovex.iptv.ui.components.step
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.errorRed
import com.solnovex.iptv.ui.theme.surfaceRaised
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings
import kotlinx.coroutines.launch

/** Shows hidden-content events and asks for a new PIN while a hide is waiting for one. */
@Composable
fun HiddenContentHost(viewModel: HiddenContentViewModel) {
    val strings = LocalStrings.current
    val context = LocalContext.current
    val pendingHide by viewModel.pendingHide.collectAsState()
    // Keyed on the view model, so the collector restarts only when a different instance is passed
    // in; every event except PinLockedOut is ignored here.
    LaunchedEffect(viewModel) {
        viewModel.hiddenEvents.collect { event ->
            if (event == HiddenEvent.PinLockedOut) {
                Toast.makeText(context, strings.hiddenPinLockedOut, Toast.LENGTH_LONG).show()
            }
        }
    }
    // The PIN dialog is composed only while pendingHide is non-null; setupOnly makes it start at
    // setup and hand the confirmed PIN to completePendingHide instead of calling setPin, so
    // onUnlocked has nothing left to do.
    pendingHide?.let {
        HiddenPinModal(
            viewModel = viewModel,
            setupOnly = true,
            onPinSet = { pin -> viewModel.completePendingHide(pin) },
            onUnlocked = {},
            onDismiss = { viewModel.cancelPendingHide() }
        )
    }
}

/** Lets the user choose whether to hide the item or its category. */
@Composable
fun HideChoiceModal(target: HideTarget, onHide: (HiddenEntry) -> Unit, onDismiss: () -> Unit) {
    val strings = LocalStrings.current
    // Only the parts the target actually has become options, so a target with just a category
    // gives a single option, and a target with neither gives an empty list.
    val options = remember(target, strings) {
        buildList {
            target.item?.let { add(ChoiceOption("item", strings.hideItem, it.name)) }
            target.category?.let { add(ChoiceOption("category", strings.hideCategory, it.name)) }
        }
    }
    // The subtitle prefers the item name, falls back to the category name, and is an empty string
    // when both are null.
    ChoiceModal(
        strings.hideMenuTitle,
        target.item?.name ?: target.category?.name.orEmpty(),
        options,
        "",
        { value ->
            val entry = if (value == "item") target.item else target.category
            // The choice dialog is dismissed first; onHide then runs only if the picked part
            // exists, and any value other than "item" selects the category.
            onDismiss()
            entry?.let(onHide)
        },
        onDismiss,
        false
    )
}

/** Manage screen entry point → PIN gate flow → list. */
@Composable
fun HiddenContentListModal(model: HiddenContentViewModel, onDismiss: () -> Unit) {
    val content by model.content.collectAsState()
    val hasPin by model.hasPin.collectAsState()
    // With no PIN set and nothing hidden there is nothing to guard, so the list opens directly.
    var listOpen by remember { mutableStateOf(!hasPin && content.isEmpty()) }
    var changePinOpen by remember { mutableStateOf(false) }
    var confirmUnhideAll by remember { mutableStateOf(false) }

    // listOpen is remembered from the first composition only, so once the gate is shown it stays
    // until onUnlocked runs, even if the PIN or the content changes meanwhile.
    if (!listOpen) {
        HiddenPinModal(
            viewModel = model,
            setupOnly = false,
            onUnlocked = { listOpen = true },
            onDismiss = onDismiss
        )
        // Returning here keeps the list and the change-PIN and unhide-all dialogs out of
        // composition while the gate is up.
        return
    }

    HiddenContentList(
        content = content,
        hasPin = hasPin,
        onUnhide = { model.unhide(it.id) },
        onUnhideAll = { confirmUnhideAll = true },
        onChangePin = { changePinOpen = true },
        onDismiss = onDismiss
    )

    // Changing the PIN reuses the setup stages: the confirmed PIN goes to model.changePin, and the
    // dialog then closes through onUnlocked, which clears this flag.
    if (changePinOpen) {
        HiddenPinModal(
            viewModel = model,
            setupOnly = true,
            onPinSet = { pin -> model.changePin(pin) },
            onUnlocked = { changePinOpen = false },
            onDismiss = { changePinOpen = false }
        )
    }
    // Unhide-all runs only from the confirm button; both buttons clear the flag first so the
    // dialog leaves composition.
    if (confirmUnhideAll) {
        val s = LocalStrings.current
        ConfirmModal(
            s.hiddenUnhideAll,
            s.hiddenUnhideAllBody,
            s.hiddenUnhideAll,
            {
                confirmUnhideAll = false
                model.unhideAll()
            },
            { confirmUnhideAll = false }
        )
    }
}

@Composable
private fun HiddenContentList(
    content: HiddenContent,
    hasPin: Boolean,
    onUnhide: (HiddenEntry) -> Unit,
    onUnhideAll: () -> Unit,
    onChangePin: () -> Unit,
    onDismiss: () -> Unit
) {
    val strings = LocalStrings.current
    val touchDevice = LocalDeviceType.current.isTouchDevice
    // List and buttons are modeled as one focus graph.
    val modalState = rememberModalState()
    val listState = rememberLazyListState()
    // Sorted by scope ordinal, then kind ordinal, then key, so the order stays stable between
    // recompositions; two entries with the same scope and kind and keys "a" and "b" list "a"
    // first.
    val entries = remember(content) { content.entries.sortedWith(compareBy<HiddenEntry>({ it.scope.ordinal }, { it.kind.ordinal }, { it.key })) }
    // Buttons appear only when they apply: with entries and a PIN the list is [unhide all, change
    // PIN, close], three buttons, and with neither it is just [close].
    val buttons = remember(entries, hasPin, strings) {
        buildList {
            if (entries.isNotEmpty()) add(strings.hiddenUnhideAll)
            if (hasPin) add(strings.hiddenChangePin)
            add(strings.close)
        }
    }
    // Remembered without keys, so this initial value is read once; focus starts on the buttons
    // when there is nothing to list.
    val navState = remember { mutableStateOf(PickerNavState(onButtons = entries.isEmpty())) }
    var nav by navState
    // The stored position may be stale after entries change; use a clamped copy.
    val safeNav = nav.copy(onButtons = nav.onButtons || entries.isEmpty(), listIndex = HiddenListNav.clampIndex(nav.listIndex, entries.size))
    // Re-runs whenever the focused row, the focus side or the entry count changes, and scrolls
    // only when focus is on the list.
    LaunchedEffect(safeNav.listIndex, safeNav.onButtons, entries.size) {
        if (!safeNav.onButtons && entries.isNotEmpty()) listState.ensureVisible(safeNav.listIndex)
    }

    // Matches the label rather than the position, so index 0 means unhide all when entries exist
    // but change PIN or close otherwise; an out-of-range index yields null and closes the dialog.
    fun press(button: Int) {
        when (buttons.getOrNull(button)) {
            strings.hiddenUnhideAll -> onUnhideAll()
            strings.hiddenChangePin -> onChangePin()
            else -> modalState.close(onDismiss)
        }
    }

    val panelWidth = 760.dp
    SolnovexModal(
        onDismiss,
        onKey@{ key ->
            val pickerKey = pickerKeyOf(key) ?: return@onKey false
            // The new navigation state is stored even when the step produces no action; every
            // recognised picker key is consumed, while other keys return false above.
            val (newNav, action) = safeNav.step(pickerKey, entries.size, buttons.size, entries.isNotEmpty())
            nav = newNav
            when (action) {
                is PickerAction.Toggle -> entries.getOrNull(action.index)?.let { onUnhide(it) }
                is PickerAction.Press -> press(action.button)
                PickerAction.None -> Unit
            }
            true
        },
        panelWidth,
        modalState
    ) {
        PopupHeader(
            title = strings.hiddenContentTitle,
            subtitle = strings.hiddenContentSubtitle,
            icon = Icons.Default.VisibilityOff
        )
        Spacer(Modifier.height(14.dp))
        // Despite its name, this is a composable lambda that draws the list, or the empty message,
        // with the layout modifier its caller passes in.
        val listModifier: @Composable (Modifier) -> Unit = { mod ->
            if (entries.isEmpty()) {
                Text(strings.hiddenContentEmpty, color = textSecondary, style = SolnovexTypography.body, modifier = mod.padding(vertical = 18.dp))
            } else {
                LazyColumn(
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = mod
                ) {
                    // Rows are keyed by entry id, so unhiding one entry does not shift the
                    // remembered state of the rows after it.
                    items(entries.size, key = { entries[it].id }) { index ->
                        HiddenEntryItem(entries, strings, touchDevice, safeNav, onUnhide, navState)(this, index)
                    }
                }
            }
        }
        // On touch devices the buttons stack under the list with no active highlight; otherwise
        // the buttons sit in a 210 dp column beside the list and highlight from safeNav.
        if (touchDevice) {
            listModifier(Modifier.heightIn(max = 360.dp))
            Spacer(Modifier.height(12.dp))
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                buttons.forEachIndexed { i, label ->
                    PopupButton(label, false, Modifier.fillMaxWidth()) { press(i) }
                }
            }
        } else {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                // weight(1f) gives the list whatever width the 210 dp button column and the 20 dp
                // gap leave.
                listModifier(Modifier.weight(1f).heightIn(max = 360.dp))
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.width(210.dp)
                ) {
                    buttons.forEachIndexed { i, label ->
                        val active = safeNav.onButtons && safeNav.buttonIndex == i
                        PopupButton(label, active, Modifier.fillMaxWidth()) { press(i) }
                    }
                    Text(strings.hiddenContentNavHint, color = textSecondary, style = SolnovexTypography.caption, modifier = Modifier.padding(top = 6.dp))
                }
            }
        }
    }
}

/**
 * Runs PIN entry, two-step PIN setup and PIN reset (by account password or by plain confirmation)
 * inside one modal, finishing through onUnlocked or onDismiss.
 */
@Composable
fun HiddenPinModal(
    viewModel: HiddenContentViewModel,
    setupOnly: Boolean,
    onPinSet: (String) -> Unit = {},
    onUnlocked: () -> Unit,
    onDismiss: () -> Unit
) {
    val strings = LocalStrings.current
    val scope = rememberCoroutineScope()
    val modalState = rememberModalState()
    val savedPin by viewModel.hasPin.collectAsState()
    // Computed once: setupOnly or no saved PIN starts at SETUP_FIRST, while an existing PIN starts
    // at ENTER.
    var stage by remember { mutableStateOf(if (setupOnly || !savedPin) PinStage.SETUP_FIRST else PinStage.ENTER) }
    var pin by remember { mutableStateOf("") }
    // Holds the first setup entry until the confirmation entry is compared against it.
    var confirm by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    var inFlight by remember { mutableStateOf(false) }
    // Shared focus index: in keypad stages 0 to 11 are pad keys and 12 onward are the extra
    // buttons; in PASSWORD 0 is the field and 1 onward the buttons; in RESET_CONFIRM it indexes
    // the buttons directly.
    var keypadIndex by remember { mutableStateOf(0) }
    var password by remember { mutableStateOf("") }
    val passwordFocusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val touchDevice = LocalDeviceType.current.isTouchDevice
    // Only these three stages show the digit slots and the keypad; PASSWORD and RESET_CONFIRM do
    // not.
    val keypadStage = stage == PinStage.ENTER || stage == PinStage.SETUP_FIRST || stage == PinStage.SETUP_CONFIRM
    // In ENTER this gives [forgot, cancel], which in keypad terms sit at indexes 12 and 13.
    val extraButtons = when (stage) {
        PinStage.ENTER -> listOf(strings.hiddenPinForgot, strings.cancel)
        PinStage.SETUP_FIRST, PinStage.SETUP_CONFIRM -> listOf(strings.cancel)
        PinStage.PASSWORD -> listOf(strings.hiddenPinVerify, strings.cancel)
        PinStage.RESET_CONFIRM -> listOf(strings.hiddenPinResetConfirm, strings.cancel)
    }

    // Entering the password stage focuses the field and opens the keyboard.
    LaunchedEffect(stage) {
        if (stage == PinStage.PASSWORD) {
            runCatching { passwordFocusRequester.requestFocus() }
            keyboard?.show()
        }
    }

    // Resets the pin, the focus and the busy flag, but leaves error and confirm alone, so callers
    // set those before or after as they need; a mismatch message set before goTo survives it.
    fun goTo(next: PinStage) {
        stage = next
        pin = ""
        keypadIndex = 0
        inFlight = false
    }

    // Called only when the fourth digit arrives; stages without a keypad do nothing here.
    fun submit(value: String) {
        when (stage) {
            PinStage.ENTER -> {
                inFlight = true
                // Verification is asynchronous; inFlight blocks further digits until it returns, a
                // wrong PIN clears the slots and shows an error, and a correct one closes with
                // onUnlocked.
                scope.launch {
                    val ok = viewModel.verifyPin(value)
                    inFlight = false
                    if (ok) modalState.close(onUnlocked) else {
                        pin = ""
                        error = strings.hiddenPinWrong
                    }
                }
            }
            PinStage.SETUP_FIRST -> {
                confirm = value
                error = ""
                goTo(PinStage.SETUP_CONFIRM)
            }
            PinStage.SETUP_CONFIRM -> {
                // A mismatch discards both entries and restarts setup, for example 1234 then 1243
                // goes back to SETUP_FIRST with the mismatch error shown.
                if (value != confirm) {
                    error = strings.hiddenPinMismatch
                    confirm = ""
                    goTo(PinStage.SETUP_FIRST)
                } else {
                    inFlight = true
                    scope.launch {
                        // inFlight stays true here, because the modal closes right after saving
                        // and no further input is expected.
                        if (setupOnly) onPinSet(value) else viewModel.setPin(value)
                        modalState.close(onUnlocked)
                    }
                }
            }
            else -> Unit
        }
    }

    fun typeDigit(digit: Int) {
        // Digits are accepted only on a keypad stage, only while no check is running and only up
        // to four; the fourth digit submits at once, so entering 1, 2, 3, 4 submits "1234".
        if (keypadStage && !inFlight && pin.length < 4) {
            pin += digit
            error = ""
            if (pin.length == 4) submit(pin)
        }
    }

    fun verifyPassword() {
        // A blank password or a check already running makes the call a no-op.
        if (password.isBlank() || inFlight) return
        inFlight = true
        error = ""
        scope.launch {
            // The Result has three outcomes: success with true clears the PIN and restarts setup,
            // success with false shows the wrong-password message, and failure shows the network
            // error.
            val result = viewModel.verifyAccountPassword(password)
            inFlight = false
            result.fold(
                onSuccess = { correct ->
                    if (correct) {
                        viewModel.clearPin()
                        password = ""
                        goTo(PinStage.SETUP_FIRST)
                    } else {
                        error = strings.hiddenPinPasswordWrong
                    }
                },
                onFailure = {
                    error = strings.hiddenPinNetworkError
                }
            )
        }
    }

    fun pressExtra(button: Int) {
        when (stage) {
            // Forgot uses the account password when the view model allows it, otherwise it goes to
            // the plain reset confirmation.
            PinStage.ENTER -> if (button == 0) {
                error = ""
                goTo(if (viewModel.canResetWithPassword) PinStage.PASSWORD else PinStage.RESET_CONFIRM)
            } else modalState.close(onDismiss)
            PinStage.SETUP_FIRST, PinStage.SETUP_CONFIRM -> modalState.close(onDismiss)
            PinStage.PASSWORD -> if (button == 0) verifyPassword() else modalState.close(onDismiss)
            // After the reset completes, goTo moves to setup and also clears the inFlight flag set
            // here.
            PinStage.RESET_CONFIRM -> if (button == 0) {
                inFlight = true
                scope.launch {
                    viewModel.resetWithoutAccount()
                    goTo(PinStage.SETUP_FIRST)
                }
            } else modalState.close(onDismiss)
        }
    }

    fun pressPad(index: Int) {
        // PinPadNav turns a pad index into a digit, delete, clear or extra-button press; extra
        // presses carry their own button index.
        when (val press = PinPadNav.press(index)) {
            is PinPadPress.Digit -> typeDigit(press.value)
            PinPadPress.Delete -> if (pin.isNotEmpty()) pin = pin.dropLast(1)
            PinPadPress.Clear -> pin = ""
            is PinPadPress.Extra -> pressExtra(press.index)
        }
    }

    SolnovexModal(
        onDismiss,
        onKey@{ key ->
            val digit = digitOf(key)
            val pickerKey = pickerKeyOf(key)
            if (digit != null && keypadStage) {
                typeDigit(digit)
                return@onKey true
            }
            if ((key == Key.Backspace || key == Key.Delete) && keypadStage) {
                if (pin.isNotEmpty()) pin = pin.dropLast(1)
                return@onKey true
            }
            // Keys that are neither digits, deletion keys nor picker keys are left unconsumed.
            if (pickerKey == null) return@onKey false
            if (keypadStage) {
                when (pickerKey) {
                    // CENTER presses whatever keypadIndex points at, pad key or button; directions
                    // move through PinPadNav.step, which is given the button count.
                    PickerKey.CENTER -> pressPad(keypadIndex)
                    else -> keypadIndex = PinPadNav.step(keypadIndex, pickerKey, extraButtons.size)
                }
            } else if (stage == PinStage.PASSWORD) {
                // Index 0 is the password field, the buttons follow it.
                val buttonCount = extraButtons.size
                when (pickerKey) {
                    PickerKey.UP, PickerKey.LEFT -> keypadIndex = (keypadIndex - 1).coerceAtLeast(0)
                    // With two buttons the index runs from 0 to 2: 0 is the field, 1 is verify and
                    // 2 is cancel, so CENTER at 2 presses extra button 1.
                    PickerKey.DOWN, PickerKey.RIGHT -> keypadIndex = (keypadIndex + 1).coerceAtMost(buttonCount)
                    PickerKey.CENTER -> if (keypadIndex == 0) {
                        runCatching { passwordFocusRequester.requestFocus() }
                        keyboard?.show()
                    } else pressExtra(keypadIndex - 1)
                }
            } else when (pickerKey) {
                PickerKey.UP, PickerKey.LEFT -> keypadIndex = (keypadIndex - 1).coerceAtLeast(0)
                // In RESET_CONFIRM the index covers only the buttons, 0 to 1 for confirm and
                // cancel.
                PickerKey.DOWN, PickerKey.RIGHT -> keypadIndex = (keypadIndex + 1).coerceAtMost(extraButtons.lastIndex)
                PickerKey.CENTER -> pressExtra(keypadIndex)
            }
            // Every picker key is consumed in all stages.
            true
        },
        420.dp,
        modalState
    ) {
        val title = when (stage) {
            PinStage.ENTER -> strings.hiddenPinEnterTitle
            PinStage.SETUP_FIRST -> strings.hiddenPinSetupTitle
            PinStage.SETUP_CONFIRM -> strings.hiddenPinConfirmTitle
            PinStage.PASSWORD, PinStage.RESET_CONFIRM -> strings.hiddenPinResetTitle
        }
        val subtitle = when (stage) {
            PinStage.ENTER -> strings.hiddenPinEnterBody
            PinStage.SETUP_FIRST -> strings.hiddenPinSetupBody
            PinStage.SETUP_CONFIRM -> strings.hiddenPinConfirmBody
            PinStage.PASSWORD -> strings.hiddenPinResetPasswordBody
            PinStage.RESET_CONFIRM -> strings.hiddenPinResetNoAccountBody
        }
        PopupHeader(
            title = title,
            subtitle = subtitle,
            icon = Icons.Default.Lock
        )
        Spacer(Modifier.height(14.dp))
        if (keypadStage) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ) {
                // Four slots: filled ones show a dot, and the slot at pin.length gets the bold
                // border as the next position; with pin "12" slots 0 and 1 show dots, slot 2 is
                // bold and slot 3 is thin.
                for (slot in 0 until 4) {
                    val filled = slot < pin.length
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .background(surfaceRaised, RoundedCornerShape(10.dp))
                            .border(if (filled || slot == pin.length) 2.dp else 1.dp, if (filled || slot == pin.length) accentWhite else Tint(0.2f), RoundedCornerShape(10.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (filled) Box(Modifier.size(12.dp).background(accentWhite, CircleShape))
                    }
                }
            }
            Spacer(Modifier.height(14.dp))
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // A four-by-three grid where index = row * 3 + column gives 0 to 11; row 2, column
                // 1 is index 7.
                for (rowIndex in 0 until 4) {
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (column in 0 until 3) {
                            val index = rowIndex * 3 + column
                            PadKey(
                                label = PinPadNav.label(index),
                                active = !touchDevice && keypadIndex == index,
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    keypadIndex = index
                                    pressPad(index)
                                }
                            )
                        }
                    }
                }
            }
        }

        if (stage == PinStage.PASSWORD) {
            val fieldFocused = !touchDevice && keypadIndex == 0
            // Input is capped at 128 characters, and any edit clears the previous error.
            BasicTextField(
                value = password,
                onValueChange = {
                    password = it.take(128)
                    error = ""
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(passwordFocusRequester)
                    .background(surfaceRaised, RoundedCornerShape(10.dp))
                    .border(2.dp, if (fieldFocused) accentWhite else Tint(0.2f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                textStyle = SolnovexTypography.body.copy(color = textPrimary),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        keyboard?.hide()
                        verifyPassword()
                    }
                ),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                cursorBrush = SolidColor(accentWhite),
                decorationBox = { innerTextField ->
                    Box {
                        // The hint is drawn only while the field is empty, under the inner text
                        // field in the same Box.
                        if (password.isEmpty()) {
                            Text(
                                strings.hiddenPinPasswordHint,
                                color = textSecondary,
                                style = SolnovexTypography.body
                            )
                        }
                        innerTextField()
                    }
                }
            )
        }
        if (error.isNotEmpty()) Text(error, color = errorRed, style = SolnovexTypography.caption, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(top = 10.dp))

        Column(modifier = Modifier.fillMaxWidth().padding(top = 14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            extraButtons.forEachIndexed { index, label ->
                // Buttons follow the 12 pad keys, or the password field.
                val buttonIndex = if (keypadStage) index + 12 else if (stage == PinStage.PASSWORD) index + 1 else index
                // The fourth argument is true only for the first button outside keypad stages,
                // that is, verify or reset confirm.
                PopupButton(
                    label,
                    !touchDevice && keypadIndex == buttonIndex,
                    Modifier.fillMaxWidth(),
                    index == 0 && !keypadStage
                ) {
                    // Syncing keypadIndex on tap keeps the highlight and key navigation in line
                    // with the last touched button.
                    keypadIndex = buttonIndex
                    pressExtra(index)
                }
            }
        }
    }
}

@Composable
private fun PadKey(label: String, active: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(10.dp)
    // An active key gets a translucent accent fill and a 2 dp accent border; inactive keys use the
    // raised surface and a 1 dp faint border.
    Box(
        modifier = modifier
            .height(44.dp)
            .background(if (active) accentWhite.copy(alpha = 0.22f) else surfaceRaised, shape)
            .border(if (active) 2.dp else 1.dp, if (active) accentWhite else Tint(0.15f), shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Text(label, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold) }
}

/**
 * Exhaustive over the three scopes, so a new HiddenScope value makes this fail to compile until it
 * gets a label.
 */
fun hiddenScopeLabel(strings: Strings, scope: HiddenScope): String = when (scope) {
    HiddenScope.LIVE -> strings.hiddenScopeLive
    HiddenScope.MOVIE -> strings.hiddenScopeMovies
    HiddenScope.SERIES -> strings.hiddenScopeSeries
}

/** Maps number-row and numpad keys to their digit. */
private fun digitOf(key: Key): Int? = when (key) {
    // Any other key gives null, which lets the key handler fall through to the deletion and picker
    // checks.
    Key.Zero, Key.NumPad0 -> 0
    Key.One, Key.NumPad1 -> 1
    Key.Two, Key.NumPad2 -> 2
    Key.Three, Key.NumPad3 -> 3
    Key.Four, Key.NumPad4 -> 4
    Key.Five, Key.NumPad5 -> 5
    Key.Six, Key.NumPad6 -> 6
    Key.Seven, Key.NumPad7 -> 7
    Key.Eight, Key.NumPad8 -> 8
    Key.Nine, Key.NumPad9 -> 9
    else -> null
}
