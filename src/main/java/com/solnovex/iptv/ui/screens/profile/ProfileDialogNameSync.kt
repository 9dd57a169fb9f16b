/*
 * Pushes an outside name into the EditText only when the text differs, then moves the cursor to
 * its end.
 */
package com.solnovex.iptv.ui.screens.profile

import android.widget.EditText

internal class ProfileDialogNameSync(private val name: String) : (EditText) -> Unit {
    override fun invoke(et: EditText) {
        if (et.text.toString() != name) {
            et.setText(name)
            et.setSelection(name.length)
        }
    }
}
