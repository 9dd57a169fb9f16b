/*
 * Clears a Compose visibility flag owned by the caller, so any composable reading it recomposes.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

/** Hides the startup channel input. */
internal class HideStartupChannelInput(private val showStartupChannelInput: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showStartupChannelInput.value = false
    }
}
