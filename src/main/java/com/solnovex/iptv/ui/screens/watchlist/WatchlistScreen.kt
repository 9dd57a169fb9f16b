/*
 * Renders the watchlist as a remote-driven grid of cards under a top bar, with loading, empty and
 * toast states taken from the view model's uiState and logoUrls flows. Focus runs in two modes
 * tracked by isSidebarFocused: the root Box holds focus and reads keys for the top bar, while the
 * grid holds focus for the cards. Each card's onFocused callback writes focusedGridIndex, which
 * drives both the scroll effect and the edge checks in the root key handler that return focus to
 * the top bar. Once loading ends, focus goes to the grid if there are items and stays on the top
 * bar otherwise.
 */
package com.solnovex.iptv.ui.screens.watchlist

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.itemsIndexed
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.ui.components.AppTopBar
import com.solnovex.iptv.ui.components.CardLayoutMode
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.ui.components.Toast
import com.solnovex.iptv.ui.components.appTopBarContentTopInset
import com.solnovex.iptv.ui.components.rememberCardLayoutMode
import com.solnovex.iptv.ui.components.topBarFocusedItem
import com.solnovex.iptv.ui.components.topBarMaxIndex
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.ui.theme.pink
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun WatchlistScreen(
    model: WatchlistViewModel = hiltViewModel(),
    profile: Profile? = null,
    onNavigateToDetails: (MediaType, Int) -> Unit = { _, _ -> },
    onNavigateToHome: () -> Unit = {},
    onNavigateToSearch: () -> Unit = {},
    onNavigateToTv: () -> Unit = {},
    onNavigateToVodSeries: () -> Unit = {},
    onNavigateToVodMovies: () -> Unit = {},
    onNavigateToSettings: () -> Unit = {},
    onSwitchProfile: () -> Unit = {},
    onBack: () -> Unit = {},
) {
    val uiState by model.uiState.collectAsState()
    val logoUrls by model.logoUrls.collectAsState()
    val cardLayoutMode = rememberCardLayoutMode()
    val usePosterCards = cardLayoutMode == CardLayoutMode.POSTER
    val configuration = LocalConfiguration.current
    val deviceType = LocalDeviceType.current
    val isTvLike = deviceType.isTouchDevice
    // Column count is picked by the first matching branch, e.g. poster cards at 1700dp width give
    // 7, landscape cards at 1700dp give 4, and below 1600dp poster and landscape give 6 and 3.
    val gridColumns = when {
        isTvLike -> 2
        usePosterCards -> when {
            configuration.screenWidthDp >= 2200 -> 8
            configuration.screenWidthDp >= 1600 -> 7
            else -> 6
        }
        configuration.screenWidthDp >= 2200 -> 5
        configuration.screenWidthDp >= 1600 -> 4
        else -> 3
    }
    val gridCardWidth = when {
        usePosterCards && isTvLike -> 142.dp
        usePosterCards && gridColumns == 4 -> 210.dp
        usePosterCards && gridColumns == 5 -> 198.dp
        usePosterCards -> 188.dp
        isTvLike -> 160.dp
        // Landscape widths follow the column count: 3 columns give 230dp, 4 give 250dp and 5 give
        // 240dp.
        gridColumns == 4 -> 250.dp
        gridColumns == 5 -> 240.dp
        else -> 230.dp
    }

    // FOCUS MANAGEMENT
    var isSidebarFocused by remember { mutableStateOf(false) }
    val hasProfile = profile != null
    // Upper bound for left and right moves in the top bar; both key branches clamp
    // sidebarFocusedIdx to 0..maxSidebarIdx.
    val maxSidebarIdx = topBarMaxIndex(hasProfile)
    var sidebarFocusedIdx by remember {
        mutableIntStateOf(if (hasProfile) 3 else 2)
    }
    // The root requester targets the outer Box, whose key handler drives the top bar; the grid
    // requester is attached only while the grid branch is composed.
    val rootFocusRequester = remember { FocusRequester() }
    val gridFocusRequester = remember { FocusRequester() }
    val coroutineScope = rememberCoroutineScope()
    val gridState = rememberTvLazyGridState()
    // Written by each card's onFocused; it is not reset when items change, so readers must
    // tolerate a stale value.
    var focusedGridIndex by remember { mutableIntStateOf(0) }

    // Sets the mode flag before moving focus, so the top bar highlights even if the request fails;
    // runCatching swallows the exception requestFocus throws when the requester is not attached.
    fun moveToSidebar() {
        isSidebarFocused = true
        runCatching { rootFocusRequester.requestFocus() }
    }

    // Reruns when the focused cell or the item count changes, keeping the focused card on screen.
    // E.g. with 4 columns and firstVisible 0, target 9 is 9 away (more than 4) so it jumps with
    // scrollToItem, while a visible target 2 is animated.
    LaunchedEffect(focusedGridIndex, uiState.items.size) {
        if (uiState.items.isEmpty()) return@LaunchedEffect
        // Clamps a stale index after the list shrinks, e.g. index 7 with 5 items scrolls to 4.
        val target = focusedGridIndex.coerceIn(0, uiState.items.lastIndex)
        val firstVisible = gridState.firstVisibleItemIndex
        // Before any layout there are no visible items, so lastVisible falls back to firstVisible
        // and only the first visible item counts as in view.
        val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: firstVisible
        val visible = target in firstVisible..lastVisible
        val distance = abs(firstVisible - target)
        if (target == 0 || !visible || distance > gridColumns) {
            gridState.scrollToItem(target)
        } else {
            gridState.animateScrollToItem(target)
        }
    }

    // Request initial focus
    LaunchedEffect(Unit) {
        // Root focus comes first so keys are handled before the grid exists or while it is
        // loading.
        rootFocusRequester.requestFocus()
    }

    // Keyed on the loading flag and on emptiness rather than on the list, so it reruns only when
    // one of those flips, not on every content change.
    LaunchedEffect(uiState.isLoading, uiState.items.isEmpty()) {
        when {
            !uiState.isLoading && uiState.items.isEmpty() -> {
                isSidebarFocused = true
                // Puts the top bar highlight on the watchlist entry, shifted by one when the
                // profile entry occupies index 0.
                sidebarFocusedIdx = if (hasProfile) SidebarItem.WATCHLIST.ordinal + 1 else SidebarItem.WATCHLIST.ordinal
            }
            !uiState.isLoading && uiState.items.isNotEmpty() && !isSidebarFocused -> {
                // The grid is composed only once items exist, so the short wait lets it attach
                // gridFocusRequester; runCatching covers a request made before that.
                delay(80)
                runCatching { gridFocusRequester.requestFocus() }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundDark)
            .focusRequester(rootFocusRequester)
            .onFocusChanged {
                // With no items there is no grid to hold focus, so the root gaining focus always
                // means top bar mode.
                if (it.hasFocus && uiState.items.isEmpty()) {
                    isSidebarFocused = true
                }
            }
            .focusable()
            .onKeyEvent { event ->
                when (event.type) {
                    KeyEventType.KeyDown -> when (event.key) {
                        Key.Back, Key.Escape -> {
                            // Back walks outward: from the grid it first moves to the top bar, and
                            // only a press while the top bar is focused calls onBack.
                            if (isSidebarFocused) onBack() else moveToSidebar()
                            true
                        }
                        Key.DirectionLeft -> {
                                if (!isSidebarFocused) {
                                // Leaves the grid only from the first column, e.g. with 3 columns
                                // indices 0, 3 and 6; other cells return false so default focus
                                // movement handles the key.
                                if (focusedGridIndex % gridColumns == 0) {
                                    moveToSidebar()
                                    true
                                } else false
                            } else {
                                // Stops at index 0 and consumes the key either way, so focus never
                                // leaves the top bar sideways.
                                if (sidebarFocusedIdx > 0) sidebarFocusedIdx = (sidebarFocusedIdx - 1).coerceIn(0, maxSidebarIdx)
                                true
                            }
                        }
                        Key.DirectionRight -> {
                            if (isSidebarFocused) {
                                // Stops at maxSidebarIdx and, like left, consumes the key so no
                                // default focus search runs.
                                if (sidebarFocusedIdx < maxSidebarIdx) sidebarFocusedIdx = (sidebarFocusedIdx + 1).coerceIn(0, maxSidebarIdx)
                                true
                            } else false
                        }
                        Key.DirectionUp -> {
                            if (!isSidebarFocused) {
                                // Leaves the grid only from the top row while scrolled to the top,
                                // e.g. with 4 columns index 2 at firstVisible 0 goes to the top
                                // bar, but not when rows above are scrolled away.
                                if (gridState.firstVisibleItemIndex == 0 && focusedGridIndex < gridColumns) {
                                    moveToSidebar()
                                    true
                                } else false
                            } else true
                        }
                        Key.DirectionDown -> {
                            if (isSidebarFocused) {
                                // With no items the key is still consumed but the mode stays on
                                // the top bar, since there is no grid to enter.
                                if (uiState.items.isNotEmpty()) {
                                    isSidebarFocused = false
                                    coroutineScope.launch {
                                        runCatching { gridFocusRequester.requestFocus() }
                                    }
                                }
                                true
                            } else {
                                // Consumes Down on the last item, e.g. index 4 of 5 items; other
                                // cells fall through to default focus movement.
                                if (focusedGridIndex >= uiState.items.size - 1) {
                                    true // Stay in place (no wrap)
                                } else false
                            }
                        }
                        Key.Enter, Key.DirectionCenter -> {
                            if (isSidebarFocused) {
                                // Index 0 with a profile is the profile switch; every other index
                                // is mapped through topBarFocusedItem, and items not listed, such
                                // as WATCHLIST, do nothing.
                                if (hasProfile && sidebarFocusedIdx == 0) {
                                    onSwitchProfile()
                                } else when (topBarFocusedItem(sidebarFocusedIdx, hasProfile)) {
                                    SidebarItem.SEARCH -> onNavigateToSearch()
                                    SidebarItem.HOME -> onNavigateToHome()
                                    SidebarItem.TV -> onNavigateToTv()
                                    SidebarItem.SERIES -> onNavigateToVodSeries()
                                    SidebarItem.MOVIES -> onNavigateToVodMovies()
                                    SidebarItem.SETTINGS -> onNavigateToSettings()
                                    else -> {}
                                }
                                true
                            } else false
                        }
                        else -> false
                    }
                    else -> false
                }
            }
    ) {
        // Even when the bar is not drawn, its state still changes with the key handling above.
        if (!isTvLike) {
            AppTopBar(
                currentScreen = SidebarItem.WATCHLIST,
                isFocused = isSidebarFocused,
                focusedIndex = sidebarFocusedIdx,
                profile = profile
            )
        }

        // Content sits below the top bar inset plus 24dp more, so the first row is not covered.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = appTopBarContentTopInset)
                .padding(start = 24.dp, top = 24.dp, end = 48.dp)
        ) {
            // Header
            Row(
                modifier = Modifier.padding(bottom = 24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.Bookmark,
                    contentDescription = null,
                    tint = pink,
                    modifier = Modifier.size(28.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = LocalStrings.current.myWatchlist,
                    style = SolnovexTypography.sectionTitle,
                    color = textPrimary
                )
            }

            when {
                // Loading is checked before emptiness, so an empty list is shown only after
                // loading has finished.
                uiState.isLoading -> {
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        LoadingIndicator(size = 64.dp, color = pink)
                    }
                }
                uiState.items.isEmpty() -> {
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(
                                imageVector = Icons.Outlined.Bookmark,
                                contentDescription = null,
                                tint = Color.White.copy(alpha = 0.2f),
                                modifier = Modifier.size(80.dp)
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            Text(
                                text = LocalStrings.current.watchlistEmpty,
                                style = SolnovexTypography.body,
                                color = Color.White.copy(alpha = 0.5f)
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = LocalStrings.current.watchlistEmptySubtitle,
                                style = SolnovexTypography.caption,
                                color = Color.White.copy(alpha = 0.3f)
                            )
                        }
                    }
                }
                else -> {
                    val items = uiState.items
                    // The grid branch is the only place gridFocusRequester is attached, which is
                    // why every request on it is wrapped in runCatching.
                    TvLazyVerticalGrid(
                        columns = TvGridCells.Fixed(gridColumns),
                        state = gridState,
                        modifier = Modifier
                            .weight(1f)
                            .focusRequester(gridFocusRequester)
                            .onFocusChanged { if (it.hasFocus) isSidebarFocused = false }
                            .onKeyEvent { event ->
                                if (event.type == KeyEventType.KeyDown) {
                                    // The grid consumes Back itself, setting top bar mode and
                                    // moving focus back to the root.
                                    when (event.key) {
                                        Key.Back, Key.Escape -> {
                                            isSidebarFocused = true
                                            coroutineScope.launch { runCatching { rootFocusRequester.requestFocus() } }
                                            true
                                        }
                                        else -> false
                                    }
                                } else false
                            },
                        contentPadding = PaddingValues(bottom = 48.dp, top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalArrangement = Arrangement.spacedBy(24.dp)
                    ) {
                        // The key string is built from the item's type and tmdbId to look up its
                        // logo; itemsIndexed gets no key here, so cells are tracked by position.
                        itemsIndexed(items) { index, item ->
                            val itemKey = "${item.type}_${item.tmdbId}"
                            val logoUrl = logoUrls[itemKey]
                            WatchlistCard(
                                item = item,
                                index = index,
                                width = gridCardWidth,
                                usePosterCards = usePosterCards,
                                isFocused = index == focusedGridIndex,
                                // Track the focused cell for key handling and scrolling
                                onFocused = { focusedGridIndex = index },
                                onNavigateToDetails = onNavigateToDetails,
                                logoUrl = logoUrl
                            )
                        }
                    }
                }
            }
        }

        // Toast Overlay
        uiState.toastMessage?.let { msg ->
            val type = when (uiState.toastType) {
                // Maps the screen's ToastType to the component's ToastType one to one; the when
                // has no else branch, so each value must be listed.
                ToastType.SUCCESS -> com.solnovex.iptv.ui.components.ToastType.SUCCESS
                ToastType.ERROR -> com.solnovex.iptv.ui.components.ToastType.ERROR
                ToastType.INFO -> com.solnovex.iptv.ui.components.ToastType.INFO
            }
            // The overlay stays composed while toastMessage is non-null, with visible always true;
            // onDismiss hands dismissal to model.dismissToast.
            Toast(
                message = msg,
                type = type,
                visible = true,
                onDismiss = { model.dismissToast() }
            )
        }
    }
}
