/*
 * Builds a click handler that only sets the flag that shows the IPTV input.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ShowIptvInput(showIptvInput: MutableState<Boolean>): () -> Unit {
    return {
        showIptvInput.value = true
    }
}
