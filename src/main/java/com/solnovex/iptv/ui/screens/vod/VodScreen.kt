/*
 * Runs the Movies and Series browse screen. VodScreen starts the view model for the media type and
 * collects its UI, browse, config and source state. It narrows the sections to the chosen chip and
 * picks the spotlight title from the id of the last focused tile. On TV it moves the first focus
 * into the content, and a preview key handler drives the top bar while that bar holds focus;
 * pressing Up past the top of the content hands focus back to the bar. VodRows and VodGrid lay out
 * the tiles, report focus through onTileFocused, pass visible ids on for TMDB lookups and call
 * loadMore as the last items come near.
 */
package com.solnovex.iptv.ui.screens.vod

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.VodMediaType
import com.solnovex.iptv.ui.components.AppTopBar
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.components.ShellChromeState
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.ui.components.topBarFocusedItem
import com.solnovex.iptv.ui.components.topBarMaxIndex
import com.solnovex.iptv.ui.hidden.HiddenContentListModal
import com.solnovex.iptv.ui.hidden.HiddenContentViewModel
import com.solnovex.iptv.ui.screens.watchlist.LibraryControl
import com.solnovex.iptv.ui.screens.watchlist.LibraryMessage
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.DeviceType
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings

/**
 * The Movies and Series routes: the panel's VOD titles by category in the layout the browse
 * settings choose (rows, grid, wide, list), a spotlight over them that follows the focused title
 * (backdrop, logo, overview), category chips, the filter drawer and the display/category editor.
 * TMDB data is looked up for the titles in view; more titles page in toward the loaded end.
 */
@Composable
fun VodScreen(
    mediaType: VodMediaType,
    selectedTab: SidebarItem,
    profile: Profile?,
    onNavigateDetails: (MediaType, Int, String?) -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateSearch: () -> Unit,
    onNavigateWatchlist: () -> Unit,
    onNavigateTv: () -> Unit,
    onNavigateMovies: () -> Unit,
    onNavigateSeries: () -> Unit,
    onNavigateSettings: () -> Unit,
    onSwitchProfile: () -> Unit,
    onBack: () -> Unit,
    viewModel: VodViewModel = hiltViewModel(),
) {
    // start is called again each time the media type or the model instance changes, so one model
    // serves both routes.
    LaunchedEffect(viewModel, mediaType) { viewModel.start(mediaType) }
    val state by viewModel.uiState.collectAsState()
    val browse by viewModel.browseState.collectAsState()
    // The config is kept both as a State, which VodGrid hands to its item content so cells read
    // the latest value, and as a plain snapshot for this composition.
    val configState = viewModel.config.collectAsState()
    val config = configState.value
    val hasSource by viewModel.hasSource.collectAsState()
    // The owner is the activity rather than this route, so every screen that asks the same way
    // gets the same hidden-content model.
    val hiddenModel: HiddenContentViewModel = hiltViewModel(LocalContext.current as ComponentActivity)
    val strings = LocalStrings.current
    val touch = LocalDeviceType.current.isTouchDevice
    val focusManager = LocalFocusManager.current
    var filtersOpen by remember { mutableStateOf(false) }
    var hiddenOpen by remember { mutableStateOf(false) }
    // This holds the chosen category name, and null means all categories; rememberSaveable keeps
    // it across configuration changes.
    var selected by rememberSaveable { mutableStateOf<String?>(null) }
    var heroId by remember { mutableStateOf<String?>(null) }
    var isSidebarFocused by remember { mutableStateOf(false) }
    // The top bar index is the tab's ordinal shifted by one when a profile is present; for
    // example, ordinal 3 starts at 4 with a profile and at 3 without one.
    var sidebarIndex by remember { mutableIntStateOf(selectedTab.ordinal + if (profile != null) 1 else 0) }
    val contentFocus = remember { FocusRequester() }
    // These are remembered so the same lambda instances go down to the layouts on each
    // recomposition.
    val open: (VodTile) -> Unit = remember(viewModel, onNavigateDetails) { { tile -> viewModel.open(tile, onNavigateDetails) } }
    val onVisible: (List<String>) -> Unit = remember(viewModel) { VodEnrichReference(viewModel) }
    // Focusing a tile only records its id; heroTile below is derived from it again on the next
    // composition.
    val onTileFocused: (VodTile) -> Unit = remember { { heroId = it.vodId } }

    // A selected name that matches no section leaves this list empty, and then neither the
    // spotlight nor any tiles show.
    val sections = browse.sections.filter { selected == null || it.name == selected }
    // This is recomputed only when the filtered sections differ, so heroTile can search one flat
    // list across all categories.
    val tiles = remember(sections) { sections.flatMap { it.tiles } }
    // The spotlight follows the focused title, and its TMDB data once that comes.
    val heroTile = tiles.firstOrNull { it.vodId == heroId } ?: tiles.firstOrNull()
    // The key is the item rather than the id, so the effect runs again when looked-up data
    // replaces the item for the same title; it also asks for that one title's data directly.
    LaunchedEffect(heroTile?.item) { heroTile?.let { viewModel.updateHeroItem(it.item); viewModel.enrichVodIds(listOf(it.vodId)) } }
    // TV: the titles take the focus once they are there (the top bar when there are none).
    var entered by remember { mutableStateOf(false) }
    var contentHasFocus by remember { mutableStateOf(false) }
    // The entered flag makes this run once per screen instance, so later changes to readiness or
    // emptiness never pull focus again; touch devices skip it.
    LaunchedEffect(browse.ready, tiles.isEmpty()) {
        if (touch || !browse.ready || entered) return@LaunchedEffect
        entered = true
        // With nothing to focus, the top bar takes the focus. Otherwise up to 25 attempts run 80
        // ms apart, about two seconds in all; each attempt is skipped once contentHasFocus turns
        // true, and a throwing requestFocus is caught by runCatching.
        if (tiles.isEmpty()) isSidebarFocused = true
        // Asked again until the first tiles are laid out and take it.
        else repeat(25) { if (!contentHasFocus) { runCatching { contentFocus.requestFocus() }; delay(80) } }
    }
    // On TV the first Back returns focus to the top bar and only a second Back leaves the screen;
    // on touch it leaves at once.
    BackHandler { if (!touch && !isSidebarFocused) isSidebarFocused = true else onBack() }

    Column(
        Modifier.fillMaxSize().background(backgroundDark)
            .onPreviewKeyEvent { event ->
                if (!isSidebarFocused || event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // The preview pass sees keys before the children do, so while the top bar is
                // focused the D-pad never reaches the tiles. Only key-downs are handled, and
                // unlisted keys return false and pass through.
                val hasProfile = profile != null
                when (event.key.nativeKeyCode) {
                    // Both moves are clamped: Left at 0 stays at 0, and Right stops at
                    // topBarMaxIndex for the current profile setting.
                    KeyEvent.KEYCODE_DPAD_LEFT -> sidebarIndex = (sidebarIndex - 1).coerceAtLeast(0)
                    KeyEvent.KEYCODE_DPAD_RIGHT -> sidebarIndex = (sidebarIndex + 1).coerceAtMost(topBarMaxIndex(hasProfile))
                    KeyEvent.KEYCODE_DPAD_DOWN -> isSidebarFocused = false
                    // A null item opens the profile switcher, and choosing the tab already shown
                    // simply returns focus to the content.
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> when (topBarFocusedItem(sidebarIndex, hasProfile)) {
                        null -> onSwitchProfile()
                        selectedTab -> isSidebarFocused = false
                        SidebarItem.HOME -> onNavigateHome()
                        SidebarItem.SEARCH -> onNavigateSearch()
                        SidebarItem.WATCHLIST -> onNavigateWatchlist()
                        SidebarItem.TV -> onNavigateTv()
                        SidebarItem.SERIES -> onNavigateSeries()
                        SidebarItem.MOVIES -> onNavigateMovies()
                        SidebarItem.SETTINGS -> onNavigateSettings()
                    }
                    else -> return@onPreviewKeyEvent false
                }
                // Every key matched above is consumed, including Down, which only clears the top
                // bar flag.
                true
            }
            .onKeyEvent { event ->
                val up = !touch && event.type == KeyEventType.KeyDown && event.key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_UP
                if (up && !focusManager.moveFocus(FocusDirection.Up)) isSidebarFocused = true
                up
            },
    ) {
        if (!touch) AppTopBar(selectedTab, isSidebarFocused, sidebarIndex, profile)
        // The focused tile's item as it is now (TMDB's once looked up); the logo the model found for it.
        val hero = heroTile?.item
        // The logo is used only when the model's hero item has the spotlight's id, so a logo found
        // for the previous title never shows over a new one.
        if (config.showHero && hero != null) VodHero(hero, state.heroLogoUrl.takeIf { state.heroItem?.id == hero.id }, touch)
        // Category chips, then the drawer and (TV; phones have the shell's edit button) the editor.
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            val chips = browse.sections
            LazyRow(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                item { VodChip(strings.libraryTypeAll, browse.visibleCount, selected == null) { selected = null } }
                // The factory returns an item lambda, which is called at once with this item scope
                // and the index.
                items(chips.size) { i -> VodCategoryChipsItemContent(chips, selected) { selected = it }(this, i) }
            }
            LibraryControl(text = strings.libraryFilters, compact = touch, onClick = { filtersOpen = true })
            // The open flag lives in ShellChromeState and is read at the bottom of this screen, so
            // setting it here shows the editor.
            if (!touch) LibraryControl(text = strings.vodBrowseEdit, onClick = { ShellChromeState.vodEditorOpen = true })
        }
        // The focus requester and hasFocus tracking sit on this modifier, which feeds the
        // first-focus attempts above. Only the loading box and the two layouts receive it; the
        // message views do not.
        val body = Modifier.weight(1f).fillMaxWidth().focusRequester(contentFocus).onFocusChanged { contentHasFocus = it.hasFocus }
        when {
            // The order matters: loading wins first. Then comes a missing source; because it
            // compares with false, a null, still-unknown value falls through. Then comes an empty
            // catalog, and only then a layout.
            !browse.ready -> Box(body, contentAlignment = Alignment.Center) { LoadingIndicator(size = 48.dp) }
            hasSource == false -> LibraryMessage(strings.iptvNotConfigured, "", strings.settings, onAction = onNavigateSettings)
            browse.totalCount == 0 -> LibraryMessage(strings.vodEmpty, "", strings.libraryRefresh, onAction = viewModel::refresh)
            config.layout == VodLayout.CAROUSEL -> VodRows(sections, config, touch, viewModel, onVisible, onTileFocused, open, body)
            else -> VodGrid(tiles, config, configState, touch, viewModel, onTileFocused, open, body)
        }
    }

    if (filtersOpen) {
        // The drawer writes config changes through updateConfig, and its refresh is the model's
        // own refresh.
        VodFilterDrawer(config, viewModel::updateConfig, viewModel::refresh, onOpenHidden = { hiddenOpen = true }, onClose = { filtersOpen = false })
    }
    // The hidden list asks for the PIN first (HiddenContentListModal's gate).
    if (hiddenOpen) HiddenContentListModal(hiddenModel) { hiddenOpen = false }
    // Because the flag is shared chrome state, closing the dialog must clear it, or the editor
    // reopens on the next composition.
    if (ShellChromeState.vodEditorOpen) {
        VodEditorDialog(config, browse.categories, viewModel::updateConfig) { ShellChromeState.vodEditorOpen = false }
    }
}

/** The spotlight: the title's backdrop, its logo (else its name), year and rating, overview. */
@Composable
private fun VodHero(item: MediaItem, logoUrl: String?, touch: Boolean) {
    // The spotlight is 30 dp shorter on touch devices, leaving more room for the tiles.
    Box(Modifier.fillMaxWidth().height(if (touch) 180.dp else 210.dp)) {
        // The backdrop is passed when it is not null, else the poster; a blank value becomes null.
        `ComposableSingletons$VodScreenKt`.lambda_1((item.backdrop ?: item.image).ifBlank { null })
        // This scrim fades from the background colour on the left to transparent, under the text
        // column, which takes the left 60 percent.
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(backgroundDark, backgroundDark.copy(alpha = 0.6f), Color.Transparent))))
        Column(Modifier.align(Alignment.BottomStart).fillMaxWidth(0.6f).padding(24.dp)) {
            if (logoUrl != null) {
                AsyncImage(model = logoUrl, contentDescription = item.title, modifier = Modifier.height(56.dp).width(220.dp), alignment = Alignment.CenterStart)
            }
            Text(item.title, color = textPrimary, fontSize = 22.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The spotlight always rates in TMDB style, whatever the config says. For example,
            // year "2019-05-01" and rating 7.4 give "2019  ·  7.4", and a missing part is dropped
            // along with its separator.
            Text(listOfNotNull(item.year.take(4).ifBlank { null }, vodRatingText(item, VodRatingStyle.TMDB)).joinToString("  ·  "), color = textSecondary, fontSize = 13.sp)
            if (item.overview.isNotBlank()) Text(item.overview, color = textSecondary, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** The rows layout: a row of posters per category; TMDB data for the posters in view. */
@Composable
private fun VodRows(
    sections: List<VodBrowseSection>,
    config: VodBrowseConfig,
    touch: Boolean,
    viewModel: VodViewModel,
    onVisible: (List<String>) -> Unit,
    onTileFocused: (VodTile) -> Unit,
    open: (VodTile) -> Unit,
    modifier: Modifier,
) {
    val listState = rememberLazyListState()
    // Every row shares one card width, which is derived from the config's card size and the
    // device.
    val width = vodCardWidth(config.cardSize, touch)
    // The next page comes when the last rows show.
    LaunchedEffect(listState, sections.size) {
        // A page is asked for once the last visible row index reaches sections.size - 2; with 10
        // rows, that happens when row 8 shows. snapshotFlow emits only when the index changes, and
        // restarting on sections.size keeps the threshold current. With no rows laid out, the
        // index is 0, so a list of up to two rows asks at once.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }.collect { if (it >= sections.size - 2) viewModel.loadMore() }
    }
    LazyColumn(modifier, state = listState, contentPadding = PaddingValues(bottom = 32.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // The rows are keyed by section name, so names must be unique within the list, as lazy
        // keys require.
        items(sections.size, key = { sections[it].name }) { s ->
            val section = sections[s]
            // Each row keeps its own scroll state, tied to its key while the row stays in the
            // list.
            val rowState = rememberLazyListState()
            // The long-running visibility effect reads the latest tiles through this State,
            // without restarting when a page adds titles.
            val latest = rememberUpdatedState(section.tiles)
            LaunchedEffect(rowState) { VodCarouselRowVisibility().collectVisibleIndexes(rowState, onVisible, latest) }
            Text(section.name, color = textPrimary, fontSize = 17.sp, modifier = Modifier.padding(start = 16.dp, bottom = 6.dp))
            val content = VodCarouselRowItemContent(section.tiles, config, width, viewModel.openingId.value, open)
            LazyRow(state = rowState, contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The wrapper reports focus both when the tile itself is focused and when focus is
                // on any descendant, so the spotlight follows whichever part of the card holds it.
                items(section.tiles.size, key = { section.tiles[it].vodId }) { i ->
                    Box(Modifier.onFocusEvent { if (it.isFocused || it.hasFocus) onTileFocused(section.tiles[i]) }) { content(this@items, i) }
                }
            }
        }
    }
}

/** The grid, wide and list layouts over every shown title; TMDB data for the titles in view. */
@Composable
private fun VodGrid(
    tiles: List<VodTile>,
    config: VodBrowseConfig,
    configState: androidx.compose.runtime.State<VodBrowseConfig>,
    touch: Boolean,
    viewModel: VodViewModel,
    onTileFocused: (VodTile) -> Unit,
    open: (VodTile) -> Unit,
    modifier: Modifier,
) {
    val gridState = rememberLazyGridState()
    // This State lets the tracker started below read the current ids without restarting as tiles
    // page in.
    val ids = rememberUpdatedState(tiles.map { it.vodId })
    // Every device type except a phone counts as a tablet here, TV included, so those devices get
    // overviews in list rows.
    val tablet = LocalDeviceType.current != DeviceType.PHONE
    // LIST is a single column. WIDE cells are at least 1.8 card widths; MEDIUM on TV gives 252 dp,
    // and on touch 189 dp. The other layouts use the card width itself as the minimum cell.
    val columns = when (config.layout) {
        VodLayout.LIST -> GridCells.Fixed(1)
        VodLayout.WIDE -> GridCells.Adaptive(vodCardWidth(config.cardSize, touch) * 1.8f)
        else -> GridCells.Adaptive(vodCardWidth(config.cardSize, touch))
    }
    // The key is the grid state alone, so the tracker starts once and follows ids through its
    // State.
    LaunchedEffect(gridState) { VisibleIndexTracker(gridState, viewModel, ids).collectVisibleIndices() }
    // The next page comes when the grid shows its last rows.
    LaunchedEffect(gridState, tiles.size) {
        // Six items of slack, about one row or more of cards: with 60 tiles, a page is asked for
        // once index 54 shows. An empty grid asks at once.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }.collect { if (it >= tiles.size - 6) viewModel.loadMore() }
    }
    // The config State and openingId go in as holders, so cells can read their current values
    // themselves.
    val content = VodGridItemContent(tiles, config.layout, open, tablet, configState, viewModel.openingId)
    LazyVerticalGrid(
        columns = columns, state = gridState, modifier = modifier.padding(horizontal = 16.dp),
        contentPadding = PaddingValues(bottom = 32.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Tiles are keyed by vodId across all sections, so one title appearing in two categories
        // would repeat a key.
        items(tiles.size, key = { tiles[it].vodId }) { i ->
            Box(Modifier.onFocusEvent { if (it.isFocused || it.hasFocus) onTileFocused(tiles[i]) }) { content(this@items, i) }
        }
    }
}
