package com.solnovex.iptv.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.smoothScrollToItem
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.util.AppLanguage
import com.solnovex.iptv.util.Strings
import com.solnovex.iptv.util.stringsFor

/** Id of the row of native ads the screen puts between the content rows. */
internal const val NATIVE_AD_ROW_ID = "native_ads"

/** Rows that show their cards with a big rank number (the trending charts). */
internal val RANKED_ROW_IDS = setOf("trending_movies", "trending_tv")

/**
 * One row of the TV home: its title and a horizontal list of cards ([ContentRowItemContent]),
 * scrolled so the focused card stays in view. The focused card is the one [focusState] names
 * while row [currentRowIndex] is this row and the top bar does not hold focus.
 */
internal fun RowItemContent(
    categories: List<Category>,
    currentRowIndex: Int,
    appLanguage: AppLanguage,
    cardLogoUrls: Map<String, String>,
    focusState: HomeFocusState,
    usePosterCards: Boolean,
    contentStartPadding: Dp,
    onItemClick: (MediaItem) -> Unit,
    nativeAds: List<NativeAd?>,
    onAdMediaViewReady: (Int, MediaView?) -> Unit,
    isFastScrolling: MutableState<Boolean>,
): @Composable LazyItemScope.(Int) -> Unit = { rowIndex ->
    val category = categories[rowIndex]
    val isAdRow = category.id == NATIVE_AD_ROW_ID
    val isCurrentRow = rowIndex == currentRowIndex
    val isCurrentRowState = rememberUpdatedState(isCurrentRow && !focusState.isSidebarFocused)
    val focusedIndexState = rememberUpdatedState(if (isCurrentRow) focusState.currentItemIndex else -1)
    // Rows are keyed by position: another row taking this slot (the start's rows giving way to the
    // profile's, continue watching coming first) starts unscrolled, not at a card both share.
    val rowState = remember(category.id) { LazyListState() }
    val itemWidth = if (usePosterCards) 130.dp else 240.dp

    // The focused card is kept at the start of the visible part of the row, also when the row's
    // cards change under it.
    LaunchedEffect(isCurrentRow, focusState.currentItemIndex, category.items) {
        if (!isCurrentRow) return@LaunchedEffect
        val target = focusState.currentItemIndex.coerceIn(0, (category.items.size - 1).coerceAtLeast(0))
        if (isFastScrolling.value) rowState.scrollToItem(target) else rowState.smoothScrollToItem(target)
    }

    val content = remember(category, isAdRow, nativeAds, cardLogoUrls, usePosterCards, itemWidth) {
        ContentRowItemContent(
            items = category.items,
            isNativeAdRow = isAdRow,
            nativeAds = nativeAds,
            itemWidth = itemWidth,
            usePosterCards = usePosterCards,
            onAdMediaViewReady = { index, view -> onAdMediaViewReady(index, view) },
            isRanked = category.id in RANKED_ROW_IDS,
            cardLogoUrls = cardLogoUrls,
            isContinueWatching = category.id == HomeViewModel.CONTINUE_WATCHING_ID,
            onItemFocused = { _, index ->
                focusState.currentRowIndex = rowIndex
                focusState.currentItemIndex = index
                focusState.isSidebarFocused = false
            },
            onItemClick = onItemClick,
            currentIsCurrentRow = isCurrentRowState,
            currentFocusedIndex = focusedIndexState,
        )
    }

    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp)) {
        val title = homeRowTitle(category, stringsFor(appLanguage))
        if (title.isNotBlank()) {
            Text(
                text = title,
                style = SolnovexSkin.typography.sectionTitle,
                color = SolnovexSkin.colors.textPrimary,
                modifier = Modifier.padding(start = contentStartPadding, bottom = 10.dp),
            )
        }
        LazyRow(
            state = rowState,
            contentPadding = PaddingValues(start = contentStartPadding, end = 48.dp, top = 4.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            items(
                count = category.items.size,
                key = { index -> if (isAdRow) "ad_$index" else ContentRowMediaItemKey(index, category.items[index]) },
            ) { index -> content(this, index) }
        }
    }
}

/** The row's title; the app's own rows (continue watching, favourites, IPTV VOD) in the app language. */
internal fun homeRowTitle(category: Category, strings: Strings): String = when {
    category.id == HomeViewModel.CONTINUE_WATCHING_ID && category.title == "Continue Watching" -> strings.continueWatching
    category.id == HomeViewModel.FAVORITE_TV_ID && category.title == HomeViewModel.FAVORITE_TV_TITLE -> strings.favoriteTV
    category.id == HomeViewModel.IPTV_VOD_ID && category.title == HomeViewModel.IPTV_VOD_TITLE -> strings.iptvVod
    else -> category.title
}
