/*
 * Builds the profile-name EditText as a view factory, styled as a white single-line text field,
 * and publishes the instance through shared state so other code can reach it. Each edit goes back
 * through the name callback, and the Done action closes the keyboard.
 */
package com.solnovex.iptv.ui.screens.profile

import android.graphics.Color
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.runtime.MutableState
import androidx.core.widget.doAfterTextChanged
import com.solnovex.iptv.util.Strings

internal class ProfileDialogNameField(
    private val name: String,
    private val strings: Strings,
    private val editTextRef: MutableState<EditText?>,
    private val onNameChange: (String) -> Unit,
) : (android.content.Context) -> EditText {
    override fun invoke(ctx: android.content.Context): EditText = EditText(ctx).apply {
        // The view is stored before the rest of its setup, so holders of the same state see it at
        // once.
        editTextRef.value = this
        setText(name)
        setTextColor(Color.WHITE)
        setHintTextColor(Color.GRAY)
        hint = strings.profileName
        textSize = 16f
        background = null
        setPadding(36, 32, 36, 32)
        isSingleLine = true
        inputType = InputType.TYPE_CLASS_TEXT
        imeOptions = EditorInfo.IME_ACTION_DONE
        isFocusable = true
        isFocusableInTouchMode = true
        // A null Editable is reported as an empty string, so the callback never receives null.
        doAfterTextChanged { onNameChange(it?.toString() ?: "") }
        // "Done" hides the keyboard and drops focus from the field.
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                (ctx.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager)
                    ?.hideSoftInputFromWindow(windowToken, 0)
                clearFocus()
                // Returning true marks Done as handled; any other action returns false and keeps
                // its default handling.
                true
            } else false
        }
    }
}
