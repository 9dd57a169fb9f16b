/*
 * Renders subtitle row index in the track menu through TrackMenuItem. Focus and selection slots
 * are offset by one because slot 0 belongs to the Off entry.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solnovex.iptv.data.model.Subtitle
import com.solnovex.iptv.util.Strings

internal class SubtitleMenuItem(
    private val items: List<Subtitle>,
    private val strings: Strings,
    private val selectedSubtitle: Subtitle?,
    private val focusedIndex: Int,
    private val onSelectSubtitle: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val subtitle = items[index]
        val label = subtitle.label.ifBlank { subtitle.lang }
        val langName = getFullLanguageName(subtitle.lang, strings.unknownLanguage)
        val primaryText = label
        // The language name is shown as secondary text only when the label neither equals nor
        // contains it, ignoring case. For example, the label "English SDH" with langName "English"
        // gives null.
        val secondaryText = if (primaryText.lowercase() == langName.lowercase() || primaryText.lowercase().contains(langName.lowercase())) null else langName
        val selected = subtitle.id == selectedSubtitle?.id
        val focused = focusedIndex == index + 1
        val onClick = { onSelectSubtitle(index + 1) }
        TrackMenuItem(primaryText, secondaryText, selected, focused, onClick)
    }
}
