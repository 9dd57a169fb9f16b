/*
 * Shows a modal of single-line text fields followed by Cancel and Confirm buttons. The highlight
 * is a plain index kept in composition and moved by onKey; it is separate from input focus, which
 * goes to a field only when the center key is pressed on it, through that field's FocusRequester.
 * Each field's text belongs to the caller: the field shows InputField.value and reports edits
 * through onValueChange, so the text changes only if the caller writes the new value back.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.PickerKey
import com.solnovex.iptv.ui.components.PopupButton
import com.solnovex.iptv.ui.components.PopupButtonRow
import com.solnovex.iptv.ui.components.PopupHeader
import com.solnovex.iptv.ui.components.SolnovexModal
import com.solnovex.iptv.ui.components.pickerKeyOf
import com.solnovex.iptv.ui.components.rememberModalState
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalStrings

/** One text field of an [InputModal]: its label, value, hint, whether it hides its text, and its edit. */
data class InputField(
    val label: String,
    val value: String,
    val placeholder: String = "",
    val isSecret: Boolean = false,
    val onValueChange: (String) -> Unit,
)

/**
 * A modal of text fields with Cancel / Confirm. UP/DOWN move between the fields and the buttons,
 * OK on a field opens it for typing, OK on a button runs it.
 */
@Composable
fun InputModal(
    title: String,
    fields: List<InputField>,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    val strings = LocalStrings.current
    val state = rememberModalState()
    val keyboard = LocalSoftwareKeyboardController.current
    /**
     * One requester per field, rebuilt when the number of fields changes, so requesters[i] always
     * matches the i-th text field below.
     */
    val requesters = remember(fields.size) { List(fields.size) { FocusRequester() } }
    // 0 until fields.size are the fields, then Cancel, then Confirm.
    var index by remember { mutableIntStateOf(0) }
    /**
     * With two fields, indices 0 and 1 are the fields, 2 is Cancel and 3 (last) is Confirm.
     */
    val last = fields.size + 1

    SolnovexModal(
        onDismiss = onDismiss,
        widthDp = 620.dp,
        state = state,
        onKey = { key ->
            when (pickerKeyOf(key)) {
                // Up from Confirm jumps to the last field, skipping Cancel. Elsewhere it steps
                // back and stops at the first field: with two fields, 3 and 2 both go to 1, and 0
                // stays at 0.
                PickerKey.UP -> { index = if (index > fields.size) fields.size - 1 else (index - 1).coerceAtLeast(0); true }
                // Down stops on Cancel and does nothing on Confirm, so Confirm is reached only by
                // moving Right from Cancel.
                PickerKey.DOWN -> { index = if (index > fields.size) index else (index + 1).coerceAtMost(fields.size); true }
                // Left and Right move only between the two buttons; on a field they consume the
                // key and leave the index unchanged.
                PickerKey.LEFT -> { if (index > fields.size) index = fields.size; true }
                PickerKey.RIGHT -> { if (index == fields.size) index = last; true }
                PickerKey.CENTER -> {
                    when {
                        index < fields.size -> {
                            // requestFocus throws if the requester is not yet attached to its text
                            // field; runCatching swallows that, and the keyboard is still asked to
                            // show.
                            runCatching { requesters[index].requestFocus() }
                            keyboard?.show()
                        }
                        // Both buttons route their callback through state.close rather than
                        // calling it directly.
                        index == fields.size -> state.close(onDismiss)
                        else -> state.close(onConfirm)
                    }
                    true
                }
                // Keys that are not picker keys return false, so the modal does not consume them.
                null -> false
            }
        },
    ) {
        PopupHeader(title = title)
        Spacer(Modifier.height(16.dp))
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            fields.forEachIndexed { i, field ->
                Text(field.label, color = textSecondary, style = SolnovexTypography.label)
                // The frame follows the highlight index, not the text field's real focus.
                val active = i == index
                val shape = RoundedCornerShape(12.dp)
                Box(
                    Modifier
                        .fillMaxWidth()
                        .background(if (active) accentWhite.copy(alpha = 0.10f) else Tint(0.05f), shape)
                        .border(if (active) 2.dp else 1.dp, if (active) accentWhite else Tint(0.14f), shape)
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                ) {
                    // The placeholder sits in the same Box as the field, so it is drawn under the
                    // empty field and disappears as soon as there is text.
                    if (field.value.isEmpty() && field.placeholder.isNotEmpty()) {
                        Text(field.placeholder, color = textSecondary.copy(alpha = 0.7f), style = SolnovexTypography.body)
                    }
                    // Secret fields mask their text and ask for a password keyboard; all other
                    // fields ask for a URI keyboard.
                    BasicTextField(
                        value = field.value,
                        onValueChange = field.onValueChange,
                        singleLine = true,
                        textStyle = SolnovexTypography.body.copy(color = textPrimary),
                        cursorBrush = SolidColor(accentWhite),
                        visualTransformation = if (field.isSecret) PasswordVisualTransformation() else VisualTransformation.None,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = if (field.isSecret) KeyboardType.Password else KeyboardType.Uri,
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(requesters[i]),
                    )
                }
            }
        }
        // The buttons' selected state uses the same indices as onKey: fields.size for Cancel and
        // last for Confirm.
        PopupButtonRow {
            PopupButton(strings.cancel, index == fields.size, Modifier, true) { state.close(onDismiss) }
            PopupButton(strings.ok, index == last, Modifier) { state.close(onConfirm) }
        }
    }
}
