/*
 * Builds a native EditText for one InputField from a Context and stores it in the shared
 * editTextRefs list at its index, where the modal key handlers can reach it. Typed text flows back
 * to the field through onValueChange. BACK, DPAD and IME DONE events hide the keyboard and clear
 * the view's focus. They also update the shared focusedIndex where needed and hand focus back to
 * modalFocusRequester, so navigation continues in the Compose modal.
 */
package com.solnovex.iptv.ui.screens.settings

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.core.widget.doAfterTextChanged
import com.solnovex.iptv.util.Strings

private class EditTextFactory(
    private val editTextRefs: MutableList<EditText?>,
    private val index: Int,
    private val field: InputField,
    private val strings: Strings,
    private val totalItems: Int,
    private val modalFocusRequester: FocusRequester,
    private val focusedIndex: MutableIntState
) : Function1<Context, EditText> {
    override fun invoke(ctx: Context): EditText {
        val et = EditText(ctx)
        // Registers the view at its slot. editTextRefs must already hold at least index + 1
        // entries, because this assignment does not grow the list.
        editTextRefs[index] = et

        et.setText(field.value)
        et.setTextColor(Color.WHITE)
        et.setHintTextColor(Color.GRAY)
        // Falls back to a prompt built from the label when placeholder is blank, including a
        // placeholder made only of whitespace.
        et.hint = field.placeholder.ifBlank {
            strings.enterFieldPlaceholder(field.label)
        }
        et.textSize = 16f
        et.background = null
        et.setPadding(20, 14, 20, 14)
        et.isSingleLine = true
        et.isFocusable = true
        et.isFocusableInTouchMode = true

        // Input tipi: password alanlar password transform, m3u/url ise URI klavye.
        val isPassword = field.isSecret || field.label.contains("password", true)
        val isUrl = field.label.contains("url", true) ||
                field.label.contains("m3u", true) ||
                field.label.contains("epg", true) ||
                field.label.contains("server", true)
        et.inputType = when {
            isPassword -> InputType.TYPE_TEXT_VARIATION_PASSWORD or
                    InputType.TYPE_CLASS_TEXT

            isUrl -> InputType.TYPE_TEXT_VARIATION_URI or InputType.TYPE_CLASS_TEXT
            else -> InputType.TYPE_CLASS_TEXT
        }
        // Masking is set explicitly through the transformation method, in addition to the password
        // input type.
        if (isPassword) et.transformationMethod = PasswordTransformationMethod.getInstance()

        // Text değişimini Compose state'ine yansıt.
        et.doAfterTextChanged { s -> field.onValueChange(s?.toString().orEmpty()) }

        // DOWN → kapat + sonraki field/button. UP → kapat + önceki field.
        // BACK → klavye kapat.
        et.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (event.action != android.view.KeyEvent.ACTION_DOWN) return@OnKeyListener false
            // Only key-down events reach here; key-up events return false and pass on to other
            // listeners.
            when (keyCode) {
                android.view.KeyEvent.KEYCODE_BACK -> {
                    // Klavyeyi kapat, focus modal'a
                    val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(et.windowToken, 0)
                    et.clearFocus()
                    modalFocusRequester.requestFocus()
                    true
                }

                android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Klavyeyi kapat, bir sonraki item'a geç
                    val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(et.windowToken, 0)
                    et.clearFocus()
                    // Clamps to the last item: with totalItems 5, index 4 stays at 4, while index
                    // 1 moves to 2.
                    focusedIndex.intValue = (index + 1).coerceAtMost(totalItems - 1)
                    modalFocusRequester.requestFocus()
                    true
                }

                android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                    // On the first field, UP is still consumed but changes nothing, so the
                    // keyboard and focus stay as they are.
                    if (index > 0) {
                        val imm =
                            ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        imm?.hideSoftInputFromWindow(et.windowToken, 0)
                        et.clearFocus()
                        focusedIndex.intValue = index - 1
                        modalFocusRequester.requestFocus()
                    }
                    true
                }

                else -> false
            }
        })

        // IME done → klavyeyi kapat + modal focus'a dön.
        et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Only DONE is handled here; other editor actions return false and count as
                // unhandled.
                val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(et.windowToken, 0)
                et.clearFocus()
                modalFocusRequester.requestFocus()
                true
            } else false
        }

        return et
    }
}
