/*
 * Text-change callback that writes each new string straight into the startup channel input state,
 * replacing the previous value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

private class StartupChannelInputUpdate(
    private val startupChannelInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        startupChannelInput.value = value
    }
}
