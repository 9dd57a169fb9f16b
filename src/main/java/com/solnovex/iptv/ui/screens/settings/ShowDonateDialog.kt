/*
 * Sets the passed donate-dialog state flag to true and never resets it to false.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ShowDonateDialog(private val showDonateDialogDelegate: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showDonateDialogDelegate.value = true }
}
