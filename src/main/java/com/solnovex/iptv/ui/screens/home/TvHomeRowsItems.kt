/*
 * Builds the home screen's category rows as a function object that can stand in for a
 * LazyListScope builder lambda. Calling it adds one lazy item per category and hands every row's
 * rendering to a single RowItemContent holding all the constructor state.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.util.AppLanguage
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd

// ── Extracted row item lambda ────────────────────────────────────────────────
internal class TvHomeRowsItems(
    private val categories: List<Category>,
    private val currentRowIndex: Int,
    private val appLanguage: AppLanguage,
    private val cardLogoUrls: Map<String, String>,
    private val focusState: HomeFocusState,
    private val usePosterCards: Boolean,
    private val contentStartPadding: Dp,
    private val onItemClick: (MediaItem) -> Unit,
    private val nativeAds: List<NativeAd?>,
    private val onAdMediaViewReady: (Int, MediaView?) -> Unit,
    private val isFastScrolling: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The item count equals categories.size, so an empty list adds no rows. Every row reports
        // a null content type, so all rows share one type for reuse.
        scope.items(
            count = categories.size,
            key = { index -> categoryKey(index, categories[index]) },
            contentType = { null },
            itemContent = RowItemContent(
                categories, currentRowIndex, appLanguage, cardLogoUrls, focusState,
                usePosterCards, contentStartPadding, onItemClick, nativeAds,
                onAdMediaViewReady, isFastScrolling
            )
        )
    }

    /**
     * The category argument is ignored, so a row's key is its index alone. For example, the third
     * row gets key 2 whatever category it holds.
     */
    private companion object {
        // Stable key for each category row, derived from its position and category
        val categoryKey: (Int, Category) -> Any = { index, _ -> index }
    }
}
