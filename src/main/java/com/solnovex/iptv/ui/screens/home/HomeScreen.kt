/*
 * Builds the home screen by collecting HomeViewModel's state, dropping hidden and empty rows, and
 * splicing in a row of ad slots. It then draws either a D-pad layout for TVs or a touch layout for
 * other devices. On a TV, one focusable root box takes every key and moves a shared focus
 * position. Snapshot flows watch that position to update the hero, page in rows and scroll the row
 * list. Every card click goes through one lambda that picks the TV channel, VOD details or regular
 * details. The long-press menu, the hide modal and the rate prompt are drawn above whichever
 * layout is shown.
 */
package com.solnovex.iptv.ui.screens.home

import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.google.android.gms.ads.nativead.NativeAd
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.ui.components.AppTopBar
import com.solnovex.iptv.ui.components.CardLayoutMode
import com.solnovex.iptv.ui.components.ContextMenu
import com.solnovex.iptv.ui.components.rememberSmoothScrolling
import com.solnovex.iptv.ui.components.MenuItem
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.components.LocalBottomBarInset
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.ui.components.appTopBarContentTopInset
import com.solnovex.iptv.ui.components.rememberCardLayoutMode
import com.solnovex.iptv.ui.components.rememberNativeAds
import com.solnovex.iptv.ui.components.topBarFocusedItem
import com.solnovex.iptv.ui.components.topBarMaxIndex
import com.solnovex.iptv.ui.hidden.HiddenContentViewModel
import com.solnovex.iptv.ui.hidden.HideChoiceModal
import com.solnovex.iptv.ui.hidden.HideTarget
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.ui.theme.pink
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.DeviceType
import com.solnovex.iptv.util.LocalAppLanguage
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.StoreFeatures
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/** Native ads asked for the ad row. */
private const val NATIVE_AD_COUNT = 3

/** The ad row comes after this many content rows. */
private const val NATIVE_AD_ROW_POSITION = 2

/** D-pad moves closer together than this count as fast scrolling (the hero waits). */
private const val FAST_SCROLL_THRESHOLD_MS = 180L

/**
 * Entry point of the home route. [homeCategories], [heroItem], [heroLogoUrl] and
 * [startupLogoCache] are what the start already has (StartupViewModel: the stored snapshot,
 * then the fresh rows) so the first frame is not empty. Details take an optional season/episode;
 * IPTV VOD items open details with their stream URL. [onExitApp] leaves the app.
 *
 * On a TV the rows sit under a hero that follows the focused card (backdrop, logo, overview) and
 * the D-pad moves a focus position kept in [HomeFocusState]; on phones and tablets a hero
 * carousel heads touch-scrolled rows.
 */
@Composable
fun HomeScreen(
    profile: Profile?,
    homeCategories: List<Category>,
    heroItem: MediaItem?,
    heroLogoUrl: String?,
    startupLogoCache: Map<String, String>,
    onNavigateToDetails: (MediaType, Int, Int?, Int?) -> Unit,
    onNavigateToVodDetails: (MediaType, Int, String?) -> Unit,
    onNavigateToTv: (channelId: String?, streamUrl: String?) -> Unit,
    onNavigateToSearch: () -> Unit,
    onNavigateToWatchlist: () -> Unit,
    onNavigateToMovies: () -> Unit,
    onNavigateToSeries: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onSwitchProfile: () -> Unit,
    onExitApp: () -> Unit,
) {
    // hiltViewModel() scopes this to the nearest ViewModelStoreOwner, so recompositions and config
    // changes keep the same instance.
    val viewModel: HomeViewModel = hiltViewModel()
    // The keys are compared by equality, so the startup snapshot is pushed again whenever any of
    // the four startup inputs changes.
    LaunchedEffect(homeCategories, heroItem, heroLogoUrl, startupLogoCache) {
        viewModel.applyStartupSnapshot(homeCategories, heroItem, heroLogoUrl, startupLogoCache)
    }
    // Each collectAsState recomposes the screen on every emission of its flow; these four flows
    // are the screen's only source of view-model data.
    val uiState by viewModel.uiState.collectAsState()
    val cardLogoUrls by viewModel.cardLogoUrls.collectAsState()
    val hidden by viewModel.hiddenContent.collectAsState()
    val showRatePrompt by viewModel.ratePromptVisible.collectAsState()
    // The poster choice changes both card widths on mobile and the card kind passed to the rows on
    // TV.
    val usePosterCards = rememberCardLayoutMode() == CardLayoutMode.POSTER
    // rememberNativeAds gives nothing while the user has blocked ads in the settings.
    val nativeAds: List<NativeAd> = if (StoreFeatures.ads) rememberNativeAds(count = NATIVE_AD_COUNT) else emptyList()

    // Recomputed only when the categories, the hidden set or the ad list changes. Example: with
    // five visible rows and three ads, the ad row goes in at index 2, after two content rows. With
    // one visible row, the index is capped to 1, so the ad row is appended at the end.
    val displayCategories = remember(uiState.categories, hidden, nativeAds) {
        val rows = HomeHiddenFilter.apply(uiState.categories, hidden).filter { it.items.isNotEmpty() }
        // Without ads there is nothing to show, and without rows an ad row would stand alone, so
        // the filtered rows are returned unchanged in both cases.
        if (nativeAds.isEmpty() || rows.isEmpty()) rows
        else rows.toMutableList().apply {
            // Each ad gets one placeholder card with id -1, -2, -3 and so on. The distinct ids
            // keep the keys apart, and onItemClick ignores placeholders and ids at or below zero.
            val slots = nativeAds.indices.map { i -> MediaItem(id = -(i + 1), title = "", mediaType = MediaType.MOVIE, isPlaceholder = true) }
            add(NATIVE_AD_ROW_POSITION.coerceAtMost(size), Category(NATIVE_AD_ROW_ID, "", slots))
        }
    }
    // The view model receives the row ids in display order, ad row included, each time the shown
    // rows change.
    LaunchedEffect(displayCategories) { viewModel.onDisplayRowsChanged(displayCategories.map { it.id }) }

    // Coming back from details or the player refreshes continue watching.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner registers a fresh observer. ON_RESUME fires
    // again after returning from another screen.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) viewModel.onScreenResumed() }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The lambda must end with the effect's dispose result, and this object is what runs when
        // the effect leaves or its key changes.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // Holds the long-pressed card and whether it came from continue watching; null means no menu
    // is shown.
    var longPressed by remember { mutableStateOf<Pair<MediaItem, Boolean>?>(null) }
    // A non-null target shows the hide modal; dismissing the modal sets it back to null.
    var hideTarget by remember { mutableStateOf<HideTarget?>(null) }
    // Order matters. A channel match is checked first, so IPTV channels always open the TV screen.
    // Placeholders and ids at or below zero are stopped before the VOD check, so ad slots do
    // nothing. A status of the VOD prefix followed by a URL passes just the URL. Any other card
    // opens details with its next episode's season and episode, or nulls.
    val onItemClick: (MediaItem) -> Unit = { item ->
        val channelId = viewModel.getIptvChannelId(item)
        val vodStream = item.status?.takeIf { it.startsWith(HomeViewModel.VOD_STREAM_PREFIX) }
        when {
            channelId != null -> onNavigateToTv(channelId, viewModel.channelStreamUrl(item))
            item.isPlaceholder || item.id <= 0 -> Unit
            vodStream != null -> onNavigateToVodDetails(item.mediaType, item.id, vodStream.removePrefix(HomeViewModel.VOD_STREAM_PREFIX))
            else -> onNavigateToDetails(item.mediaType, item.id, item.nextEpisode?.seasonNumber, item.nextEpisode?.episodeNumber)
        }
    }

    // TV and non-TV layouts share the same rows, ads and click lambda; only TV gets the top bar
    // and profile switching here.
    if (LocalDeviceType.current == DeviceType.TV) {
        TvHome(
            profile = profile,
            uiState = uiState,
            displayCategories = displayCategories,
            cardLogoUrls = cardLogoUrls,
            usePosterCards = usePosterCards,
            nativeAds = nativeAds,
            viewModel = viewModel,
            onItemClick = onItemClick,
            onTopBarItem = { item ->
                when (item) {
                    // Each top bar entry maps to its route. The TV entry opens the channel screen
                    // without a preselected channel or stream.
                    SidebarItem.SEARCH -> onNavigateToSearch()
                    SidebarItem.WATCHLIST -> onNavigateToWatchlist()
                    SidebarItem.TV -> onNavigateToTv(null, null)
                    SidebarItem.SERIES -> onNavigateToSeries()
                    SidebarItem.MOVIES -> onNavigateToMovies()
                    SidebarItem.SETTINGS -> onNavigateToSettings()
                    // HOME does nothing because this is already home; null covers an index that
                    // maps to no entry.
                    SidebarItem.HOME, null -> Unit
                }
            },
            onSwitchProfile = onSwitchProfile,
        )
    } else {
        MobileHome(
            uiState = uiState,
            displayCategories = displayCategories,
            cardLogoUrls = cardLogoUrls,
            usePosterCards = usePosterCards,
            nativeAds = nativeAds,
            viewModel = viewModel,
            onItemClick = onItemClick,
            onNavigateToDetails = onNavigateToDetails,
            onItemLongClick = { item, continueWatching -> longPressed = item to continueWatching },
        )
    }

    // A long-pressed card's menu; its Hide asks whether to hide the title or its channel's group.
    val strings = LocalStrings.current
    // Only the touch layout sets longPressed, so on a TV this menu never opens from here. takeIf
    // yields null when the card is not from continue watching, and listOfNotNull then leaves out
    // the remove entry.
    longPressed?.let { (item, continueWatching) ->
        ContextMenu(
            title = item.title,
            menuItems = listOfNotNull(
                MenuItem(strings.removeContinueWatching) { viewModel.removeFromContinueWatching(item) }.takeIf { continueWatching },
                MenuItem(strings.hideMenuTitle) { hideTarget = HomeHiddenFilter.hideTarget(item, viewModel.getIptvChannelId(item) != null) },
            ),
            onDismiss = { longPressed = null },
        )
    }
    // The hidden-content view model is taken from the activity rather than this route, so it is
    // shared with other screens that use the activity as owner.
    hideTarget?.let { target ->
        val hiddenModel: HiddenContentViewModel = hiltViewModel(LocalContext.current as ComponentActivity)
        HideChoiceModal(target, onHide = hiddenModel::requestHide, onDismiss = { hideTarget = null })
    }

    // Shown above either layout while the view model's flag is true; both buttons report back to
    // the view model.
    if (showRatePrompt) {
        RatePromptDialog(onRateNow = viewModel::onRatePromptRateNow, onLater = viewModel::onRatePromptLater)
    }
}

/**
 * Draws the TV home: a hero under the top half, a row list that only the code scrolls, and the top
 * bar on top. One focusable root box handles every D-pad key and writes the focus position.
 * Effects keyed on that position keep it within the rows, scroll the list, update the hero after
 * focus settles and page in rows. Fast moves are flagged so the rows can react to them.
 */
@Composable
private fun TvHome(
    profile: Profile?,
    uiState: HomeUiState,
    displayCategories: List<Category>,
    cardLogoUrls: Map<String, String>,
    usePosterCards: Boolean,
    nativeAds: List<NativeAd>,
    viewModel: HomeViewModel,
    onItemClick: (MediaItem) -> Unit,
    onTopBarItem: (SidebarItem?) -> Unit,
    onSwitchProfile: () -> Unit,
) {
    // Remembered for as long as TvHome stays in composition, so the focus position and each row's
    // remembered card survive recompositions but not leaving the screen.
    val focusState = remember { HomeScreenFocusStateFactory() }
    // The effects started once and the key handler read .value, so they always see the newest rows
    // instead of the list captured at their start.
    val latestDisplayCategories = rememberUpdatedState(displayCategories)
    // Written by moveTo and passed to the rows, which can react to quick D-pad repeats.
    val isFastScrolling = remember { mutableStateOf(false) }
    val smoothScrolling = rememberSmoothScrolling()
    val listState = rememberLazyListState()
    val rootFocus = remember { FocusRequester() }
    val hasProfile = profile != null
    // With a profile, top bar index 0 is the profile entry (Enter there switches profile), so Home
    // sits at 1. Without one, Home is 0.
    val homeTopBarIndex = if (hasProfile) 1 else 0

    // runCatching keeps a failed first focus request from crashing the effect; without this focus,
    // the root box would get no keys.
    LaunchedEffect(Unit) { runCatching { rootFocus.requestFocus() } }

    // Rows come and go (continue watching, hidden titles): the focus position stays on a card.
    LaunchedEffect(displayCategories) {
        // Nothing to clamp when there are no rows; the old indices are kept until rows return.
        if (displayCategories.isEmpty()) return@LaunchedEffect
        focusState.currentRowIndex = focusState.currentRowIndex.coerceIn(0, displayCategories.lastIndex)
        val row = displayCategories[focusState.currentRowIndex]
        // Example: focus on card 9 of a row that now has three cards moves to card 2. An empty row
        // gives an upper bound of 0, because coerceIn(0, -1) would throw.
        focusState.currentItemIndex = focusState.currentItemIndex.coerceIn(0, (row.items.size - 1).coerceAtLeast(0))
    }
    // The hero follows the focused card once focus settles; rows page in near their end.
    LaunchedEffect(Unit) {
        // Equality ignores heroKey, so a hero change alone does not run the updater again.
        // collectLatest cancels an update still running when focus moves on.
        val updater = HomeScrollHeroUpdater(focusState, FAST_SCROLL_THRESHOLD_MS, viewModel, latestDisplayCategories)
        snapshotFlow { HomeFocusedHeroSnapshotProvider(focusState, viewModel, latestDisplayCategories)() }
            .distinctUntilChanged { a, b -> a.rowIndex == b.rowIndex && a.itemIndex == b.itemIndex && a.focusedItemKey == b.focusedItemKey }
            .collectLatest { updater(it) }
    }
    LaunchedEffect(Unit) {
        val pageLoader = HomeScrollPageLoader(viewModel, latestDisplayCategories)
        // Paging is driven by distinct focus values only, so repeated reads of the same position
        // do not ask the loader again.
        snapshotFlow { HomeFocusTripleProvider(focusState)() }.distinctUntilChanged().collect { pageLoader(it) }
    }
    LaunchedEffect(focusState.currentRowIndex) {
        // Scrolling follows the row index only, and the coerceIn guards against an index past a
        // row list that has just shrunk.
        if (displayCategories.isNotEmpty()) listState.animateScrollToItem(focusState.currentRowIndex.coerceIn(0, displayCategories.lastIndex))
    }

    // moveTo is the one path that changes the card focus. It stamps the move time, flags fast
    // moves and saves the card of the row being left so Up and Down can restore it.
    fun moveTo(row: Int, item: Int) {
        val now = SystemClock.elapsedRealtime()
        // Example: moves at 1000 and 1120 ms are 120 ms apart, which is below 180, so the move is
        // fast. A move at 1300 ms is 180 after 1120, not below it, so it is not fast. With smooth
        // scrolling off, every move counts as fast.
        isFastScrolling.value = !smoothScrolling || now - focusState.lastNavEventTime < FAST_SCROLL_THRESHOLD_MS
        focusState.lastNavEventTime = now
        focusState.itemIndexByRow[focusState.currentRowIndex] = focusState.currentItemIndex
        focusState.currentRowIndex = row
        focusState.currentItemIndex = item
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundDark)
            .focusRequester(rootFocus)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Read through the updated state so keys act on the rows shown now, not the rows
                // present when the modifier was built.
                val rows = latestDisplayCategories.value
                val row = rows.getOrNull(focusState.currentRowIndex)
                when (event.key) {
                    Key.DirectionUp -> {
                        when {
                            // Up from the top bar is consumed but does nothing, since nothing is
                            // above it.
                            focusState.isSidebarFocused -> Unit
                            // Up from the first row hands focus to the top bar on the Home entry;
                            // the card focus stays as it was for when Down comes back.
                            focusState.currentRowIndex == 0 -> {
                                focusState.isSidebarFocused = true
                                focusState.sidebarIndex = homeTopBarIndex
                            }
                            else -> {
                                val up = focusState.currentRowIndex - 1
                                // Returns to the card last focused in that row, or 0 if none was
                                // saved. It is capped at the row's last index, and that cap is
                                // kept at least 0 for empty rows.
                                val item = (focusState.itemIndexByRow[up] ?: 0).coerceAtMost(rows[up].items.lastIndex.coerceAtLeast(0))
                                moveTo(up, item)
                            }
                        }
                        true
                    }
                    Key.DirectionDown -> {
                        when {
                            // Down from the top bar drops back onto the same row and card without
                            // calling moveTo, so no time stamp is taken. With no rows, focus stays
                            // in the top bar.
                            focusState.isSidebarFocused -> if (rows.isNotEmpty()) focusState.isSidebarFocused = false
                            // On the last row, Down is consumed and nothing moves.
                            focusState.currentRowIndex < rows.lastIndex -> {
                                val down = focusState.currentRowIndex + 1
                                val item = (focusState.itemIndexByRow[down] ?: 0).coerceAtMost(rows[down].items.lastIndex.coerceAtLeast(0))
                                moveTo(down, item)
                            }
                        }
                        true
                    }
                    Key.DirectionLeft -> {
                        if (focusState.isSidebarFocused) {
                            // Left and Right in the top bar clamp between 0 and topBarMaxIndex,
                            // with no wrap-around.
                            focusState.sidebarIndex = (focusState.sidebarIndex - 1).coerceAtLeast(0)
                        } else if (focusState.currentItemIndex > 0) {
                            // Left on the first card does nothing; rows do not wrap.
                            moveTo(focusState.currentRowIndex, focusState.currentItemIndex - 1)
                        }
                        true
                    }
                    Key.DirectionRight -> {
                        if (focusState.isSidebarFocused) {
                            focusState.sidebarIndex = (focusState.sidebarIndex + 1).coerceAtMost(topBarMaxIndex(hasProfile))
                        } else if (row != null && focusState.currentItemIndex < row.items.lastIndex) {
                            moveTo(focusState.currentRowIndex, focusState.currentItemIndex + 1)
                        }
                        true
                    }
                    Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> {
                        if (focusState.isSidebarFocused) {
                            // Index 0 is the profile entry only when a profile exists; every other
                            // index is mapped to a top bar item, which may be null.
                            if (hasProfile && focusState.sidebarIndex == 0) onSwitchProfile()
                            else onTopBarItem(topBarFocusedItem(focusState.sidebarIndex, hasProfile))
                        } else {
                            // Cards in the ad row are never opened by Enter. getOrNull guards an
                            // item index past a row that just shrank.
                            row?.items?.getOrNull(focusState.currentItemIndex)?.takeIf { row.id != NATIVE_AD_ROW_ID }?.let(onItemClick)
                        }
                        true
                    }
                    // Back first goes up to the top bar; from there it leaves the app (the route's BackHandler).
                    Key.Back, Key.Escape -> if (!focusState.isSidebarFocused) {
                        focusState.isSidebarFocused = true
                        focusState.sidebarIndex = homeTopBarIndex
                        true
                    } else false
                    else -> false
                }
            },
    ) {
        // The hero logo is looked up with the same kind-and-id key the cards use, so the hero and
        // its card share one cached logo.
        HomeHero(uiState = uiState, logoUrl = uiState.heroItem?.let { cardLogoUrls[homeRowItemKey(it)] })

        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // The rows start halfway down the screen, while the hero fills the top 62%, so the
            // first row overlaps the lower part of the hero.
            val heroSpace = maxHeight * 0.5f
            Column(modifier = Modifier.fillMaxSize()) {
                Spacer(modifier = Modifier.height(heroSpace))
                // With no rows, a spinner shows only while loading; otherwise the area under the
                // hero stays blank.
                if (displayCategories.isEmpty()) {
                    if (uiState.isLoading) {
                        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                            LoadingIndicator(size = 56.dp, color = pink)
                        }
                    }
                } else {
                    // User scrolling is off, so the list only moves through animateScrollToItem on
                    // row changes. The 240 dp bottom padding lets the last rows still scroll
                    // toward the top.
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentPadding = PaddingValues(bottom = 240.dp),
                        userScrollEnabled = false,
                        content = TvHomeRowsItems(
                            categories = displayCategories,
                            currentRowIndex = focusState.currentRowIndex,
                            appLanguage = LocalAppLanguage.current,
                            cardLogoUrls = cardLogoUrls,
                            focusState = focusState,
                            usePosterCards = usePosterCards,
                            contentStartPadding = 48.dp,
                            onItemClick = onItemClick,
                            nativeAds = nativeAds,
                            onAdMediaViewReady = { _, _ -> },
                            isFastScrolling = isFastScrolling,
                        ),
                    )
                }
            }
        }

        // Declared last in the Box, so the top bar draws over both the hero and the rows.
        AppTopBar(
            currentScreen = SidebarItem.HOME,
            isFocused = focusState.isSidebarFocused,
            focusedIndex = focusState.sidebarIndex,
            profile = profile,
        )
    }
}

/** The TV hero: the title's backdrop on the right, its logo (or title), facts and overview on the left. */
@Composable
private fun HomeHero(uiState: HomeUiState, logoUrl: String?) {
    // Without a hero item nothing is drawn, and the rows sit on the plain background.
    val hero = uiState.heroItem ?: return
    // The backdrop fills the right 72%. The horizontal gradient is solid background up to 25%, 40%
    // alpha at 60% and clear at the right edge, so the text on the left stays readable. The
    // vertical gradient fades the bottom into the rows.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.62f)) {
        if (!hero.backdrop.isNullOrBlank()) {
            AsyncImage(
                model = hero.backdrop,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.align(Alignment.TopEnd).fillMaxHeight().fillMaxWidth(0.72f),
            )
        }
        Box(
            modifier = Modifier.fillMaxSize()
                .background(Brush.horizontalGradient(0.25f to backgroundDark, 0.6f to backgroundDark.copy(alpha = 0.4f), 1f to Color.Transparent)),
        )
        Box(
            modifier = Modifier.fillMaxSize()
                .background(Brush.verticalGradient(0.55f to Color.Transparent, 1f to backgroundDark)),
        )
        Column(
            modifier = Modifier
                .padding(start = 48.dp, top = appTopBarContentTopInset + 28.dp)
                .width(maxWidth * 0.45f),
        ) {
            // The logo replaces the title whenever a URL is known; otherwise the title shows on up
            // to two lines.
            if (logoUrl != null) {
                AsyncImage(
                    model = logoUrl,
                    contentDescription = hero.title,
                    contentScale = ContentScale.Fit,
                    alignment = Alignment.CenterStart,
                    modifier = Modifier.height(72.dp).fillMaxWidth(0.8f),
                )
            } else {
                Text(hero.title, style = SolnovexTypography.heroTitle, color = textPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            // Blank facts are dropped, and a rating gets its label only when it is not blank.
            // Example: year "2021", empty duration, TMDB "7.4" and empty IMDb give the row "2021"
            // and "TMDB 7.4".
            val facts = listOf(
                hero.year,
                hero.duration,
                hero.tmdbRating.takeIf { it.isNotBlank() }?.let { "TMDB $it" }.orEmpty(),
                hero.imdbRating.takeIf { it.isNotBlank() }?.let { "IMDb $it" }.orEmpty(),
            ).filter { it.isNotBlank() }
            if (facts.isNotEmpty()) {
                Row(modifier = Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    facts.forEach { Text(it, style = SolnovexTypography.label, color = textSecondary) }
                }
            }
            // The overview held in the UI state wins; the item's own overview is used only when
            // that one is blank.
            val overview = uiState.heroOverview.ifBlank { hero.overview }
            if (overview.isNotBlank()) {
                Text(
                    overview,
                    style = SolnovexTypography.body,
                    color = textSecondary,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }
        }
    }
}

/**
 * Draws the touch layout: a hero carousel item followed by one horizontally scrolling row per
 * category. Each row reports its last visible card so the view model can page it in; the ad row
 * gets ad content in place of cards.
 */
@Composable
private fun MobileHome(
    uiState: HomeUiState,
    displayCategories: List<Category>,
    cardLogoUrls: Map<String, String>,
    usePosterCards: Boolean,
    nativeAds: List<NativeAd>,
    viewModel: HomeViewModel,
    onItemClick: (MediaItem) -> Unit,
    onNavigateToDetails: (MediaType, Int, Int?, Int?) -> Unit,
    onItemLongClick: (MediaItem, Boolean) -> Unit,
) {
    val strings = LocalStrings.current
    // Cards are 110 dp wide as posters and 200 dp otherwise; the ad row uses the same width so it
    // lines up with the other rows.
    val itemWidth = if (usePosterCards) 110.dp else 200.dp
    // The full-screen spinner shows only when there are no rows and loading is on; with no rows
    // and no loading, the list is still drawn with just its hero item.
    if (displayCategories.isEmpty() && uiState.isLoading) {
        Box(modifier = Modifier.fillMaxSize().background(backgroundDark), contentAlignment = Alignment.Center) {
            LoadingIndicator(size = 48.dp, color = pink)
        }
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(backgroundDark),
        contentPadding = PaddingValues(bottom = LocalBottomBarInset.current + 24.dp),
    ) {
        // The hero carousel comes first under a fixed key. Its builder returns item content, which
        // is invoked on this item scope.
        item(key = "hero") { MobileHeroCarouselItem(displayCategories, cardLogoUrls, onNavigateToDetails)(this) }
        displayCategories.forEachIndexed { index, category ->
            item(key = MobileHomeRowsCategoryKey(index, category)) {
                Column(modifier = Modifier.padding(top = 18.dp)) {
                    val title = homeRowTitle(category, strings)
                    if (title.isNotBlank()) {
                        Text(
                            title,
                            style = SolnovexSkin.typography.sectionTitle,
                            color = SolnovexSkin.colors.textPrimary,
                            modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
                        )
                    }
                    // Each row has its own list state, so horizontal scroll positions are kept per
                    // row.
                    val rowState = rememberLazyListState()
                    // Keyed on the state and the category id. The view model hears the last
                    // visible card index only when it changes; for example, scrolling until card 7
                    // is the last one seen reports 7 for that category.
                    LaunchedEffect(rowState, category.id) {
                        snapshotFlow { rowState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
                            .distinctUntilChanged()
                            .collect { viewModel.maybeLoadNextPageForCategory(category.id, it) }
                    }
                    LazyRow(
                        state = rowState,
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        content = if (category.id == NATIVE_AD_ROW_ID) {
                            MobileNativeAdRowContent(nativeAds, itemWidth, usePosterCards)
                        } else {
                            CategoryRowContent(
                                category = category,
                                isRanked = category.id in RANKED_ROW_IDS,
                                cardLogoUrls = cardLogoUrls,
                                mobileItemWidth = itemWidth,
                                usePosterCards = usePosterCards,
                                isContinueWatching = category.id == HomeViewModel.CONTINUE_WATCHING_ID,
                                onItemClick = onItemClick,
                                onItemLongClick = onItemLongClick,
                            )
                        },
                    )
                }
            }
        }
    }
}
