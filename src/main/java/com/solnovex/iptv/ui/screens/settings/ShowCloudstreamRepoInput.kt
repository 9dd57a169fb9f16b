/*
 * Sets the repository input flag to true, and this class never clears it, so hiding needs another
 * writer.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

/** Shows the Cloudstream repository input. */
internal class ShowCloudstreamRepoInput(private val showCloudstreamRepoInput: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCloudstreamRepoInput.value = true
    }
}
