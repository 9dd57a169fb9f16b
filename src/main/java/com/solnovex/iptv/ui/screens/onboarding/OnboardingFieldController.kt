/*
 * Drives an Android EditText's focus and soft keyboard from Compose. editText must be assigned
 * first, because both calls return silently while it is null. isEditing reads the view's live
 * focus rather than any stored flag.
 */
package com.solnovex.iptv.ui.screens.onboarding

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.compose.runtime.Stable

@Stable
class OnboardingFieldController {
    internal var editText: EditText? = null

    val isEditing: Boolean
        get() = editText?.hasFocus() == true

    fun startEditing() {
        val view = editText ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Focus, caret move and keyboard request run later on the view's message queue, not inside
        // this call.
        view.post {
            view.requestFocus()
            // Places the caret after the last character, or at 0 when text is null.
            view.setSelection(view.text?.length ?: 0)
            val shown = imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) == true
            // Retry with a forced request when the implicit one is refused.
            if (!shown) {
                imm?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
            }
        }
    }

    fun stopEditing() {
        val view = editText ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The keyboard is hidden through the view's window token before focus is cleared.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}
