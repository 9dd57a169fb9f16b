/*
 * Has the same effect as ShowDonateDialog: it writes true into the passed donate-dialog state
 * flag.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ShowDonateDialogAgain(private val showDonateDialogDelegate: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showDonateDialogDelegate.value = true }
}
