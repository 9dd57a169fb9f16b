/*
 * Draws one hidden-content row by index, with the entry name as title and a subtitle of scope
 * label, kind label and unhide text. Its highlight comes from the shared picker nav state, and its
 * click handler focuses the row and unhides the entry.
 */
package com.solnovex.iptv.ui.hidden

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.solnovex.iptv.data.repository.HiddenEntry
import com.solnovex.iptv.data.repository.HiddenKind
import com.solnovex.iptv.ui.components.ModalOptionRow
import com.solnovex.iptv.ui.components.PickerNavState
import com.solnovex.iptv.util.Strings

internal class HiddenEntryItem(
    private val items: List<HiddenEntry>,
    private val strings: Strings,
    private val isTouch: Boolean,
    private val safeNav: PickerNavState,
    private val onUnhide: (HiddenEntry) -> Unit,
    private val navState: MutableState<PickerNavState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val entry = items[i]
        // CATEGORY entries get the category label, and every other kind gets the item label.
        val kindLabel =
            if (entry.kind == HiddenKind.CATEGORY) strings.hiddenKindCategory else strings.hiddenKindItem
        // The row is highlighted only off touch, with focus in the list rather than on buttons,
        // and with listIndex equal to i, so listIndex 2 highlights row 2 alone.
        ModalOptionRow(
            title = entry.name,
            subtitle =
                "${hiddenScopeLabel(strings, entry.scope)} · $kindLabel · " +
                    strings.hiddenUnhideAction,
            selected = !isTouch && !safeNav.onButtons && safeNav.listIndex == i,
            null,
            onClick =
                remember(safeNav, i, onUnhide, entry) {
                    // This is rebuilt only when safeNav, i, onUnhide or entry changes, and
                    // navState is not a key.
                    HiddenContentEntryAction(
                        safeNav = safeNav,
                        position = i,
                        onUnhide = onUnhide,
                        entry = entry,
                        navState = navState,
                    )
                },
        )
    }
}
