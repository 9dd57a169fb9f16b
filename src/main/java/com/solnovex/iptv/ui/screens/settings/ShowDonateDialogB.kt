/*
 * Sets the passed showDonateDialog state to true on every call, the same as ShowDonateDialogA.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class ShowDonateDialogB(
    private val showDonateDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDonateDialog.value = true
    }
}
