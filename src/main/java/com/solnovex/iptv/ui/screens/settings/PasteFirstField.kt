/*
 * Pastes clipboard text into the first field's state through onValueChange. Does nothing when the
 * clipboard has no text or fields is empty.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.ui.platform.ClipboardManager

private class PasteFirstField(
    private val clipboardManager: ClipboardManager,
    private val fields: List<InputField>
) : Function0<Unit> {
    override fun invoke() {
        val text = clipboardManager.getText()?.text
        val first = fields.firstOrNull()
        if (text != null && first != null) {
            first.onValueChange(text)
        }
    }
}
