/*
 * Copies each text change into caller-owned Compose state, with no trimming or validation on the
 * way.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

/** Updates the startup channel input text. */
internal class SetStartupChannelInput(private val startupChannelInput: MutableState<String>) : (String) -> Unit {
    override fun invoke(v: String) {
        startupChannelInput.value = v
    }
}
