/*
 * Moves focus to the EditText held in shared state and asks for the soft keyboard; nothing happens
 * while that state is still null.
 */
package com.solnovex.iptv.ui.screens.profile

import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.compose.runtime.MutableState

internal class ProfileDialogContentFocus(
    private val editTextRef: MutableState<EditText?>,
    private val context: android.content.Context,
) : () -> Unit {
    // Focuses the name field and opens the keyboard after a short delay.
    override fun invoke() {
        editTextRef.value?.let { et ->
            et.requestFocus()
            et.postDelayed({
                (context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(et, InputMethodManager.SHOW_FORCED)
            }, 100)
        }
    }
}
