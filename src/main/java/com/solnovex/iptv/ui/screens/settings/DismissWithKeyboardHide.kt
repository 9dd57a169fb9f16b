/*
 * Wraps onDismiss so that hideKeyboardAll runs with the stored context, edit texts and view before
 * the dismiss callback fires.
 */
package com.solnovex.iptv.ui.screens.settings

import android.content.Context
import android.view.View
import android.widget.EditText

private class DismissWithKeyboardHide(
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val editTextRefs: List<EditText?>,
    private val view: View
) : Function0<Unit> {
    override fun invoke() {
        hideKeyboardAll(context, editTextRefs, view)
        onDismiss()
    }
}
