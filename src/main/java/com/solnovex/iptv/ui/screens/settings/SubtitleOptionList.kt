/*
 * Adds one lazy item per subtitle option to a LazyListScope, and every item is drawn by a single
 * shared SubtitleItemContent.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Helper class for subtitle option list items DSL.
 */
@Suppress("LongMethod")
internal class SubtitleOptionList(
    private val options: List<String>,
    private val safeIndex: Int,
    private val selected: String,
    private val onSelect: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // This is built once per invoke and reused by every item, so all rows read the same focus
        // index and selection.
        val content = SubtitleItemContent(options, safeIndex, selected, onSelect)
        // With no key, items are identified by position, and the content-type lambda returns null
        // for each index.
        scope.items(
            count = options.size,
            key = null,
            contentType = SubtitleItemContentType(options),
            itemContent = { index -> content(this, index) }
        )
    }
}
