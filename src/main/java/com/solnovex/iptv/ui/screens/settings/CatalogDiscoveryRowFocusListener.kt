/*
 * Copies each focus change into the shared state, which is true only while the element itself, not
 * a child, holds focus.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class CatalogDiscoveryRowFocusListener(
    private val isRowFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        isRowFocused.value = state.isFocused
    }
}
