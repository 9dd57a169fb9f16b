/*
 * Only ever writes true to its Compose flag, so this class has no way to close the input.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState

/** Shows the custom addon input. */
internal class ShowCustomAddonInput(private val showCustomAddonInput: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCustomAddonInput.value = true
    }
}
