/*
 * Draws one EPG country row of a lazy picker list from an items entry of code, size and suggested
 * flag. The navigation cursor counts this row at listIndex + 1, and on click focus moves to the
 * row before that same shifted index goes to toggleEpgCountry with rows.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.solnovex.iptv.data.epg.EpgCountryLabels
import com.solnovex.iptv.ui.components.ModalOptionRow
import com.solnovex.iptv.ui.components.PickerNavState
import com.solnovex.iptv.util.Strings

class EpgCountryItemContent(val items: List<Triple<String, Long, Boolean>>, val strings: Strings, val selectedDelegate: MutableState<Set<String>>, val rows: List<Triple<String, Long, Boolean>>, val navDelegate: MutableState<PickerNavState>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, listIndex: Int) {
        // Bound by the LazyColumn — composes only what
        // is visible; scrolling recycles the rows.
        val (code, size, suggested) = items[listIndex]
        val idx = listIndex + 1
        val badge = if (suggested) strings.epgCountriesSuggested else null
        // Bytes become MB at 1048576 per MB, so 3145728 gives "3.0 MB"; a zero or negative size
        // shows no size text.
        val sizeText = if (size <= 0L) null
            else "%.1f MB".format(size / 1048576.0)
        // The subtitle joins whichever parts exist; with neither, it is empty.
        ModalOptionRow(
            title = EpgCountryLabels.label(code),
            subtitle = listOfNotNull(badge, sizeText).joinToString(" · "),
            selected = !navDelegate.value.onButtons && navDelegate.value.listIndex == idx,
            checked = code in selectedDelegate.value,
            onClick = {
                navDelegate.value = navDelegate.value.copy(
                    onButtons = false,
                    listIndex = idx,
                )
                toggleEpgCountry(rows, selectedDelegate, idx)
            },
        )
    }
}
