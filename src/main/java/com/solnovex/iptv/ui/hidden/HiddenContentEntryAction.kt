/*
 * Click handler for a hidden-entry row that moves picker focus onto that row and then passes its
 * entry to the unhide callback.
 */
package com.solnovex.iptv.ui.hidden

import androidx.compose.runtime.MutableState
import com.solnovex.iptv.data.repository.HiddenEntry
import com.solnovex.iptv.ui.components.PickerNavState

internal class HiddenContentEntryAction(
    private val safeNav: PickerNavState,
    private val position: Int,
    private val onUnhide: (HiddenEntry) -> Unit,
    private val entry: HiddenEntry,
    private val navState: MutableState<PickerNavState>,
) : () -> Unit {
    override fun invoke() {
        // Focus is written first, so the new nav state is already set when onUnhide runs.
        navState.value = safeNav.copy(onButtons = false, listIndex = position)
        onUnhide(entry)
    }
}
