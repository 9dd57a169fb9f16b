/*
 * Renders the episode at a given list index as an episode card and wires the card's click to the
 * episode callback with that same index.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.solnovex.iptv.data.model.Episode

internal class EpisodeItemContent(
    private val items: List<Episode>,
    private val blurUnwatched: Boolean,
    private val onEpisodeClick: (Int) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val ep = items[index]
        // Mobilde odak görseli kullanılmıyor.
        EpisodeCard(
            episode = ep,
            focused = false,
            blurUnwatched = blurUnwatched,
            onClick = remember(onEpisodeClick, index) {
                // Remembered on the callback and index, so recomposition reuses one handler until
                // either changes.
                EpisodeClickAction(onEpisodeClick, index)
            }
        )
    }
}
