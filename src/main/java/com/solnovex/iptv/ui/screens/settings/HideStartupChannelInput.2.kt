/*
 * Zero-argument callback that sets the startup channel input flag to false; calling it again
 * changes nothing further.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

private class HideStartupChannelInput(
    private val showStartupChannelInput: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showStartupChannelInput.value = false
    }
}
