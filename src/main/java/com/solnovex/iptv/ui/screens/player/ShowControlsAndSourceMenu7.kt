/*
 * Opens the source menu and shows the player controls together by setting both shared flags to
 * true.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableState

internal class ShowControlsAndSourceMenu7(
    private val showSourceMenuDelegate: MutableState<Boolean>,
    private val showControlsDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSourceMenuDelegate.value = true
        showControlsDelegate.value = true
    }
}
