/*
 * Renders one similar-title entry of a lazy list as a SimilarMediaCard with an optional logo
 * looked up from similarLogoUrls. A click reports the index to onSimilarClick.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.solnovex.iptv.data.model.MediaItem

internal class SimilarItemContent(
    private val items: List<MediaItem>,
    private val similarLogoUrls: Map<String, String>,
    private val usePosterCards: Boolean,
    private val onSimilarClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val similarItem = items[index]
        // The key is the string forms of mediaType and id joined by an underscore, so tv and 7
        // give tv_7. A missing entry gives a null logo.
        val similarLogo = similarLogoUrls["${similarItem.mediaType}_${similarItem.id}"]
        SimilarMediaCard(
            item = similarItem,
            logoUrl = similarLogo,
            usePosterCards = usePosterCards,
            isFocused = false,
            onClick = remember(onSimilarClick, index) { { onSimilarClick(index) } },
        )
    }
}
