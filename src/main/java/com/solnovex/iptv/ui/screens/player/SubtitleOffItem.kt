/*
 * Renders the Off row of the subtitle menu, which holds slot 0. The row is selected when no
 * subtitle is chosen, and selecting it reports 0 to onSelectSubtitle, while real subtitles use
 * slots from 1 upward.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solnovex.iptv.data.model.Subtitle
import com.solnovex.iptv.util.Strings

internal class SubtitleOffItem(
    private val strings: Strings,
    private val selectedSubtitle: Subtitle?,
    private val focusedIndex: Int,
    private val onSelectSubtitle: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val label = strings.off
        val selected = selectedSubtitle == null
        val focused = focusedIndex == 0
        val onClick = { onSelectSubtitle(0) }
        TrackMenuItem(label, null, selected, focused, onClick)
    }
}
