/*
 * Writes true into the shared Compose state flag so that its readers recompose. This callback
 * never sets the flag back to false.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

private class ShowCloudstreamRepoInput(private val showCloudstreamRepoInputDelegate: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showCloudstreamRepoInputDelegate.value = true }
}
