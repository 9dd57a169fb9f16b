/*
 * Copies field.value into the EditText only when the two differ, and then puts the cursor at the
 * end.
 */
package com.solnovex.iptv.ui.screens.settings

import android.widget.EditText

private class EditTextSync(
    private val field: InputField
) : Function1<EditText, Unit> {
    override fun invoke(et: EditText) {
        val current = et.text?.toString().orEmpty()
        // Skipping equal text avoids a needless setText that would reset the cursor.
        if (current != field.value) {
            et.setText(field.value)
            et.setSelection(field.value.length)
        }
    }
}
