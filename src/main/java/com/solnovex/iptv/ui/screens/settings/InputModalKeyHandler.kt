/*
 * Handles key-down events for the input modal by moving a shared focusedIndex over a linear
 * layout. Slots 0 until fields.size are the fields, fields.size is the paste action, fields.size +
 * 1 is HAYIR and fields.size + 2 is Save. Enter or DPAD center acts on whichever slot is focused:
 * it opens the keyboard, pastes, dismisses or confirms. Both EditTextFactory and this handler
 * write focusedIndex, so the two share one position. Unhandled keys return false.
 */
package com.solnovex.iptv.ui.screens.settings

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.ClipboardManager

private class InputModalKeyHandler(
    private val onDismiss: () -> Unit,
    private val fields: List<InputField>,
    private val totalItems: Int,
    private val clipboardManager: ClipboardManager,
    private val editTextRefs: List<EditText?>,
    private val modalFocusRequester: FocusRequester,
    private val onConfirm: () -> Unit,
    private val context: Context,
    private val view: View,
    private val focusedIndex: MutableIntState
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up and other event types return false, so each press acts only once.
        if (event.type != KeyEventType.KeyDown) return false
        val key = event.key
        return when {
            // Back/Escape: klavye açıksa kapat, değilse modalı kapat.
            key == Key.Back || key == Key.Escape -> {
                // The first Back only closes an open keyboard. The modal is dismissed only when no
                // EditText is focused.
                if (anyEditTextFocused(editTextRefs)) {
                    hideKeyboardAll(context, editTextRefs, view)
                } else {
                    hideKeyboardAll(context, editTextRefs, view)
                    onDismiss()
                }
                true
            }

            // UP: bir field yukarı. Klavye açıksa kapat.
            key == Key.DirectionUp -> {
                if (focusedIndex.intValue > 0) {
                    // Hides the keyboard only when leaving a field slot. With two fields, moving
                    // up from 1 hides it, but moving up from HAYIR at 3 does not.
                    if (focusedIndex.intValue < fields.size) hideKeyboardAll(context, editTextRefs, view)
                    focusedIndex.intValue = focusedIndex.intValue - 1
                }
                true
            }

            // DOWN: bir field aşağı. Son item'da kalırsa hiçbir şey.
            key == Key.DirectionDown -> {
                // Stops at totalItems - 1, yet the key is still consumed, so the event is not
                // passed on.
                if (focusedIndex.intValue < totalItems - 1) {
                    if (focusedIndex.intValue < fields.size) hideKeyboardAll(context, editTextRefs, view)
                    focusedIndex.intValue = focusedIndex.intValue + 1
                }
                true
            }

            // LEFT: button'larda Save'dan HAYIR'a geç.
            key == Key.DirectionLeft -> {
                // Left and right only switch between the two buttons. With two fields, Save at 4
                // becomes HAYIR at 3. In any other slot the key is consumed with no effect.
                if (focusedIndex.intValue == fields.size + 2) focusedIndex.intValue = fields.size + 1
                true
            }

            // RIGHT: button'larda HAYIR'dan Save'e geç.
            key == Key.DirectionRight -> {
                if (focusedIndex.intValue == fields.size + 1) focusedIndex.intValue = fields.size + 2
                true
            }

            // ENTER (TV uzaktanki/klavye) ve DPAD_CENTER aynı davranış:
            // - Field'larda → klavye aç.
            // - "Clipboard'dan yapıştır" → pano text al, ilk field'a yapıştır.
            // - "HAYIR" / "Save" → butona göre.
            key == Key.Enter || key == Key.DirectionCenter -> {
                when {
                    focusedIndex.intValue in 0 until fields.size -> {
                        // Opens the keyboard for the EditText at the same index as the focused
                        // field slot.
                        showKeyboardFor(editTextRefs, context, focusedIndex.intValue)
                        true
                    }

                    focusedIndex.intValue == fields.size -> {
                        // Clipboard'dan yapıştır (ilk field'a)
                        val text = clipboardManager.getText()?.text
                        // Paste always targets the first field, and both its state and its
                        // EditText are updated. Focus then returns to the modal even when nothing
                        // was pasted.
                        val targetField = fields.firstOrNull()
                        if (text != null && targetField != null) {
                            targetField.onValueChange(text)
                            editTextRefs.getOrNull(0)?.apply {
                                setText(text)
                                clearFocus()
                            }
                        }
                        modalFocusRequester.requestFocus()
                        true
                    }

                    focusedIndex.intValue == fields.size + 1 -> {
                        // HAYIR
                        hideKeyboardAll(context, editTextRefs, view)
                        onDismiss()
                        true
                    }

                    focusedIndex.intValue == fields.size + 2 -> {
                        // SAVE
                        hideKeyboardAll(context, editTextRefs, view)
                        onConfirm()
                        true
                    }

                    else -> false
                }
            }

            else -> false
        }
    }
}
