/*
 * Renders the hero carousel as a lazy-list item. The constructor captures the categories, card
 * logo URLs and details callback, and invoke passes all three unchanged to MobileHeroCarousel.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaType

internal class MobileHeroCarouselItem(
    private val categories: List<Category>,
    private val cardLogoUrls: Map<String, String>,
    private val onNavigateToDetails: (MediaType, Int, Int?, Int?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MobileHeroCarousel(
            categories = categories,
            cardLogoUrls = cardLogoUrls,
            onNavigateToDetails = onNavigateToDetails
        )
    }
}
