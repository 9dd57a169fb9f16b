/*
 * Composes one lazy-list row chosen by index: an entries line gets the panel focus entry only when
 * that focus falls in its section and range, while a dropdown value line gets a remembered pick
 * callback and a keyboard highlight.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Renders one line of the filter panel's lazy list. */
internal class DiscoverFilterItemContent(
    private val items: List<PanelLine>,
    private val focus: PanelFocus?,
    private val openDropdownKey: String?,
    private val isTouchDevice: Boolean,
    private val onOpenDropdown: (String) -> Unit,
    private val dropdownFocusIndex: Int,
    private val onPickFromDropdown: (PanelOption) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        when (val line = items[index]) {
            is PanelLine.Entries -> {
                // Null unless focus is in this line's section and inside line.range; for example,
                // entry 3 with range 2..5 yields 3, while entry 7 yields null.
                val entryFocus =
                    focus
                        ?.takeIf { it.section == line.sectionIndex && it.entry in line.range }
                        ?.entry
                PanelEntriesLine(line, entryFocus, openDropdownKey, isTouchDevice, onOpenDropdown)
            }
            is PanelLine.ListValue -> {
                val current = line
                // Keyed on the callback and the line, so the lambda is rebuilt only when either
                // one changes.
                val onClick =
                    remember(onPickFromDropdown, line) {
                        { onPickFromDropdown(current.option) }
                    }
                PanelListValue(
                    current.option,
                    // The focus highlight only applies on non-touch devices.
                    selected = !isTouchDevice && current.index == dropdownFocusIndex,
                    isTouchDevice = isTouchDevice,
                    onClick = onClick,
                )
            }
        }
    }
}
