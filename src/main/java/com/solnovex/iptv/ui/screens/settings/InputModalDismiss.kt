/*
 * Acts as a dismiss callback: it first hides the keyboard for the given `EditText` fields and the
 * view, then runs `onDismiss`.
 */
package com.solnovex.iptv.ui.screens.settings

import android.content.Context
import android.view.View
import android.widget.EditText

internal class InputModalDismiss(
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val editTextRefs: List<EditText>,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        hideKeyboardAll(context, editTextRefs, view)
        onDismiss()
    }
}
