/*
 * A no-argument callback that only sets the shared showIptvInput state to true and never calls the
 * view model.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

internal class IptvInputOpener(
    private val showIptvInput: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        showIptvInput.value = true
    }
}
