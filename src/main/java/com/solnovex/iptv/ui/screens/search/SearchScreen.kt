/*
 * Lays out the search route and, on TV, routes every D-pad key. The root Box is a focus target:
 * while topBarFocused is set its key handler drives the top bar by an index, and otherwise it
 * takes only Back, which the field, chips and rows leave unconsumed. Focus passes between the
 * field, the chips and the rows through FocusRequesters shared among the composables here. All
 * data comes from SearchViewModel's state: a non-blank query shows results, otherwise the chips
 * show above either the discover rows or, once a filter is set, a grid of filtered titles.
 * filterBarChips and filterSections turn that state into chips and panel sections whose callbacks
 * write back through the view model, and an open panel overlays the content with a scrim.
 */
package com.solnovex.iptv.ui.screens.search

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.PersonMediaSearchResult
import com.solnovex.iptv.ui.components.AppTopBar
import com.solnovex.iptv.ui.components.CardLayoutMode
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.components.MediaCard
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.ui.components.appTopBarContentTopInset
import com.solnovex.iptv.ui.components.rememberCardLayoutMode
import com.solnovex.iptv.ui.components.topBarFocusedItem
import com.solnovex.iptv.ui.components.topBarMaxIndex
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.ui.theme.pink
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.DeviceType
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings
import java.time.LocalDate

/**
 * The search route. A typed query lists matching titles and people (a smart query its titles);
 * an empty query shows discover: type, genre and country chips over the discover rows, and the
 * Filters bar whose panels narrow discover to a grid of titles. A title opens details.
 *
 * On TV the D-pad moves through the top bar, the field (OK summons the keyboard), the chips,
 * the rows (a focus position, as on home) and the grids; on phones everything is tapped.
 */
@Composable
fun SearchScreen(
    profile: Profile?,
    onNavigateToDetails: (MediaType, Int) -> Unit = SearchScreenNoOpTypeHandler,
    onNavigateToHome: () -> Unit = SearchNoOpAction,
    onNavigateToWatchlist: () -> Unit = SearchNoOpAction,
    onNavigateToTv: () -> Unit = SearchNoOpAction,
    onNavigateToMovies: () -> Unit = SearchNoOpAction,
    onNavigateToSeries: () -> Unit = SearchNoOpAction,
    onNavigateToSettings: () -> Unit = SearchNoOpAction,
    onSwitchProfile: () -> Unit = SearchNoOpAction,
    onBack: () -> Unit = SearchNoOpAction,
    viewModel: SearchViewModel = hiltViewModel(),
) {
    // Kept as State and handed to DiscoverChips, which reads it itself; state below is this
    // composition's snapshot.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val strings = LocalStrings.current
    val isTv = LocalDeviceType.current == DeviceType.TV
    val isTouch = !isTv
    val usePosterCards = rememberCardLayoutMode() == CardLayoutMode.POSTER
    // Card width by layout and device: posters are 130 dp on TV and 110 dp elsewhere, landscape
    // cards 220 and 180 dp.
    val itemWidth = when {
        usePosterCards -> if (isTv) 130.dp else 110.dp
        else -> if (isTv) 220.dp else 180.dp
    }
    // A discover row's height in dp, the card image's height plus a fixed 120: TV posters give 130
    // × 1.5 + 120 = 315, and TV landscape cards give 220 × 9 / 16 + 120 = 243.75.
    val rowHeight = (if (usePosterCards) itemWidth.value * 1.5f else itemWidth.value * 9f / 16f) + 120f
    val onItemClick: (MediaItem) -> Unit = { onNavigateToDetails(it.mediaType, it.id) }

    val hasProfile = profile != null
    var topBarFocused by remember { mutableStateOf(false) }
    // With a profile, the top bar's index 0 is the profile entry, so every item's index is one
    // past its ordinal; the bar starts on Search.
    var topBarIndex by remember { mutableIntStateOf(SidebarItem.SEARCH.ordinal + if (hasProfile) 1 else 0) }
    val rootFocus = remember { FocusRequester() }
    val fieldFocus = remember { FocusRequester() }
    // One requester per filter id, handed to the Filters bar chips so a closed panel can return
    // focus to its chip.
    val chipRequesters = remember { DiscoverFilterId.entries.associateWith { FocusRequester() } }
    // Attached to the first type chip; the field uses it as its Down target.
    val firstChip = remember { FocusRequester() }
    // Moves focus onto the root Box, whose key handler then drives the top bar by topBarIndex; the
    // bar itself holds no focus.
    fun focusTopBar() {
        topBarFocused = true
        runCatching { rootFocus.requestFocus() }
    }
    // On TV the field is the first focus stop; runCatching covers a requester not yet attached.
    LaunchedEffect(Unit) { if (isTv) runCatching { fieldFocus.requestFocus() } }
    // A closed panel hands the D-pad back to the chip that opened it.
    var lastPanel by remember { mutableStateOf<DiscoverFilterId?>(null) }
    // Records the opened panel, and when it closes on TV requests that panel's chip; before any
    // panel has opened, lastPanel is null and nothing moves.
    LaunchedEffect(state.openPanel) {
        val open = state.openPanel
        if (open != null) lastPanel = open
        else if (isTv) lastPanel?.let { runCatching { chipRequesters.getValue(it).requestFocus() } }
    }

    // onFocusChanged here reports isFocused for the Box alone, so focus moving anywhere else, a
    // child included, ends top bar mode.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundDark)
            .focusRequester(rootFocus)
            .onFocusChanged { if (!it.isFocused) topBarFocused = false }
            .focusable(enabled = isTv)
            .onKeyEvent { event ->
                if (!isTv || event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Keys the focused child leaves unconsumed bubble up here; below the top bar only
                // Back and Escape are taken, and every other key is left to focus search.
                if (!topBarFocused) {
                    // Back from anywhere below goes up to the top bar; from there it leaves.
                    if (event.key != Key.Back && event.key != Key.Escape) return@onKeyEvent false
                    focusTopBar()
                    return@onKeyEvent true
                }
                when (event.key) {
                    // Left and Right clamp to 0 and topBarMaxIndex, so holding a key stops at
                    // either end.
                    Key.DirectionLeft -> topBarIndex = (topBarIndex - 1).coerceAtLeast(0)
                    Key.DirectionRight -> topBarIndex = (topBarIndex + 1).coerceAtMost(topBarMaxIndex(hasProfile))
                    // Down leaves the bar for the field; the flag is cleared here as well as by
                    // onFocusChanged.
                    Key.DirectionDown -> {
                        topBarFocused = false
                        runCatching { fieldFocus.requestFocus() }
                    }
                    // Index 0 with a profile is the profile entry; other indexes map to items
                    // through topBarFocusedItem, and Search itself or an unmapped index does
                    // nothing.
                    Key.Enter, Key.DirectionCenter, Key.NumPadEnter ->
                        if (hasProfile && topBarIndex == 0) onSwitchProfile()
                        else when (topBarFocusedItem(topBarIndex, hasProfile)) {
                            SidebarItem.HOME -> onNavigateToHome()
                            SidebarItem.WATCHLIST -> onNavigateToWatchlist()
                            SidebarItem.TV -> onNavigateToTv()
                            SidebarItem.SERIES -> onNavigateToSeries()
                            SidebarItem.MOVIES -> onNavigateToMovies()
                            SidebarItem.SETTINGS -> onNavigateToSettings()
                            SidebarItem.SEARCH, null -> Unit
                        }
                    // Back from the top bar leaves the screen through onBack.
                    Key.Back, Key.Escape -> onBack()
                    else -> return@onKeyEvent false
                }
                true
            },
    ) {
        // On TV the top padding clears the top bar, which is drawn over this column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = if (isTv) appTopBarContentTopInset + 12.dp else 12.dp)
                .padding(horizontal = if (isTv) 48.dp else 16.dp),
        ) {
            // The chips exist only for a blank query, so only then does Down from the field name
            // the first chip; while results show, the default focus search takes over.
            SearchField(state.query, viewModel::onQueryChange, isTv, fieldFocus, firstChip.takeIf { state.query.isBlank() }, ::focusTopBar)
            when {
                state.query.isNotBlank() -> SearchResults(state, itemWidth, usePosterCards, isTouch, onItemClick)
                else -> {
                    DiscoverChips(uiState, viewModel, filterBarChips(state, viewModel, strings), chipRequesters, firstChip)
                    // Any filter set swaps the rows for a grid of filtered titles; an empty grid
                    // shows a spinner while loading, else the no-results text.
                    if (state.hasFilters) {
                        when {
                            state.filtered.isEmpty() -> Message(if (state.isLoadingFiltered) null else strings.noResults)
                            else -> TitleGrid(state.filtered, emptyList(), itemWidth, usePosterCards, isTouch, onItemClick)
                        }
                    } else {
                        DiscoverRows(state, isTv, itemWidth, rowHeight, usePosterCards, onItemClick)
                    }
                }
            }
        }

        // Drawn after the column so it sits on top; phones get no top bar here.
        if (isTv) AppTopBar(currentScreen = SidebarItem.SEARCH, isFocused = topBarFocused, focusedIndex = topBarIndex, profile = profile)

        // A panel id in the state opens the overlay; close writes null back through openPanel.
        state.openPanel?.let { id ->
            val close = { viewModel.openPanel(null) }
            // System back closes the panel rather than leaving the screen.
            BackHandler(onBack = close)
            // The scrim is the panel's sibling, not its parent: a clickable parent would take the
            // key-up of OK pressed in the panel as a click.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .focusProperties { canFocus = false }
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = close),
            )
            // Sections are rebuilt from state on each composition, with the current year for the
            // decades. The panel takes 45 % of the width on TV and 90 % elsewhere, at most 440 dp.
            // Its empty tap detector makes taps on the panel's blank space land on the panel
            // rather than on the scrim below, which would close it.
            FilterPanel(
                sections = filterSections(id, state, viewModel, strings, LocalDate.now().year),
                isTouchDevice = isTouch,
                onClose = close,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .fillMaxWidth(if (isTv) 0.45f else 0.9f)
                    .widthIn(max = 440.dp)
                    .pointerInput(Unit) { detectTapGestures { } },
            )
        }
    }
}

/**
 * The query field. On TV it takes the D-pad's focus first; OK (a fresh press, not a repeat or
 * the tail of the keyboard's own OK) summons the keyboard, and Back, Down, the keyboard's search
 * key or the keyboard going away end the typing.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    isTv: Boolean,
    fieldFocus: FocusRequester,
    below: FocusRequester?,
    onUp: () -> Unit,
) {
    val strings = LocalStrings.current
    // True while the inner text field owns focus and the keyboard is requested.
    var editing by remember { mutableStateOf(false) }
    var focused by remember { mutableStateOf(false) }
    // Uptime until which OK may not start editing again; set when editing ends, so the press that
    // ended it cannot reopen it at once.
    var suppressSelectUntil by remember { mutableLongStateOf(0L) }
    // Whether the keyboard has shown since editing began; passed with the current visibility to
    // searchEditingSurvivesKeyboard.
    var keyboardWasSeen by remember { mutableStateOf(false) }
    val textFocus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val imeVisible = WindowInsets.isImeVisible

    // Ends typing: clears both flags, opens the suppression window, hides the keyboard and on TV
    // puts focus back on the Row, whose focusable stays enabled.
    fun stopEditing() {
        editing = false
        keyboardWasSeen = false
        suppressSelectUntil = SystemClock.uptimeMillis() + SEARCH_SELECT_SUPPRESS_MS
        keyboard?.hide()
        if (isTv) runCatching { fieldFocus.requestFocus() }
    }
    // Runs after the composition in which editing became true, so by then the text field's
    // canFocus allows the request; the keyboard is requested afterwards.
    LaunchedEffect(editing) {
        if (!editing) return@LaunchedEffect
        runCatching { textFocus.requestFocus() }
        keyboard?.show()
    }
    // Checked again on each change of keyboard visibility while editing; when
    // searchEditingSurvivesKeyboard returns false, typing ends just as for Back.
    LaunchedEffect(imeVisible) {
        if (!editing) return@LaunchedEffect
        if (imeVisible) keyboardWasSeen = true
        if (!searchEditingSurvivesKeyboard(imeVisible, keyboardWasSeen)) stopEditing()
    }

    val shape = RoundedCornerShape(12.dp)
    // The Row is the field's D-pad stop on TV, and the text field inside can take focus only while
    // editing; focused uses hasFocus, so the border stays lit while the inner field holds focus.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .focusRequester(fieldFocus)
            .focusProperties { below?.let { down = it } }
            .onFocusChanged { focused = it.hasFocus }
            .onPreviewKeyEvent { event ->
                // While typing, Back and Down end the typing before the text field sees them.
                if (!isTv || !editing || event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Preview handlers run before the text field's own, so Back and Down end typing
                // instead of being handled by the field.
                when (event.key) {
                    Key.Back, Key.Escape -> stopEditing()
                    Key.DirectionDown -> {
                        // Ending typing refocuses the Row, and focus then moves down from it, to
                        // the first chip when the field was given one.
                        stopEditing()
                        focusManager.moveFocus(FocusDirection.Down)
                    }
                    else -> return@onPreviewKeyEvent false
                }
                true
            }
            .onKeyEvent { event ->
                if (!isTv || editing || event.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (event.key) {
                    // OK starts editing only if startsSearchEditing accepts the press, given the
                    // current uptime, the suppression deadline and the key's repeat count.
                    Key.Enter, Key.DirectionCenter, Key.NumPadEnter ->
                        if (startsSearchEditing(SystemClock.uptimeMillis(), suppressSelectUntil, event.nativeKeyEvent.repeatCount)) {
                            editing = true
                        }
                    // Up from the field hands the D-pad to the top bar.
                    Key.DirectionUp -> onUp()
                    else -> return@onKeyEvent false
                }
                true
            }
            .focusable(enabled = isTv)
            .clip(shape)
            .background(Tint(0.06f), shape)
            .border(if (focused) 2.dp else 1.dp, if (focused) accentWhite else Tint(0.12f), shape)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Default.Search, contentDescription = null, tint = textSecondary, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(12.dp))
        Box(modifier = Modifier.weight(1f)) {
            // The placeholder sits behind the text field in the same Box and shows only while the
            // query is empty.
            if (query.isEmpty()) Text(strings.searchPlaceholder, style = SolnovexTypography.body, color = textSecondary, maxLines = 1)
            // The keyboard's search key ends typing on TV; on phones it only hides the keyboard
            // and the field keeps focus.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                singleLine = true,
                textStyle = SolnovexTypography.body.copy(color = textPrimary),
                cursorBrush = SolidColor(accentWhite),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { if (isTv) stopEditing() else keyboard?.hide() }),
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(textFocus)
                    .focusProperties { canFocus = !isTv || editing },
            )
        }
    }
}

/** The type chips and the Filters bar, then the genre chips, then the country chips. */
@Composable
private fun DiscoverChips(
    uiState: State<SearchUiState>,
    viewModel: SearchViewModel,
    filterChips: List<DiscoverChip>,
    chipRequesters: Map<DiscoverFilterId, FocusRequester>,
    firstChip: FocusRequester,
) {
    // Genre chips follow the selected type; genresFor gives TV genres for series and anime.
    val genres = genresFor(uiState.value.selectedType)
    val rowModifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
    val spacing = Arrangement.spacedBy(8.dp)
    // First row: the type chips, then the Filters bar chips, in one scrolling row.
    LazyRow(modifier = rowModifier, horizontalArrangement = spacing) {
        items(DiscoverType.entries.size, key = DiscoverTypeKeyFn) { i ->
            val scope = this
            // Only the first type chip carries firstChip, the field's Down target.
            Box(if (i == 0) Modifier.focusRequester(firstChip) else Modifier) { DiscoverTypeChipItem(uiState, viewModel)(scope, i) }
        }
        // Each Filters chip carries its id's requester, so focus can return to it when its panel
        // closes.
        items(filterChips, key = { it.key }) { chip -> FilterBarChip(chip, Modifier.focusRequester(chipRequesters.getValue(chip.id))) }
    }
    LazyRow(modifier = rowModifier, horizontalArrangement = spacing) {
        // A fixed leading chip comes ahead of the genre chips.
        item(key = "g_all") { AllGenresChipItem(uiState, viewModel)(this) }
        items(genres.size, key = GenreKeyFn(genres)) { GenreChipItem(genres, uiState, viewModel)(this, it) }
    }
    LazyRow(modifier = rowModifier, horizontalArrangement = spacing) {
        // The country row starts with its own fixed chip, then one chip per COUNTRIES entry in
        // list order.
        item(key = "c_any") { AnyLanguageChipItem(uiState, viewModel)(this) }
        items(COUNTRIES.size, key = CountryKeyFn) { CountryChipItem(uiState, viewModel)(this, it) }
    }
}

/**
 * The chip-driven discover rows. On TV the rows take the D-pad as one focus stop and move a row
 * and card position (Up past the first row goes back to the chips); phones scroll and tap.
 */
@Composable
private fun ColumnScope.DiscoverRows(
    state: SearchUiState,
    isTv: Boolean,
    itemWidth: Dp,
    rowHeight: Float,
    usePosterCards: Boolean,
    onItemClick: (MediaItem) -> Unit,
) {
    val rows = state.rows
    var focused by remember { mutableStateOf(false) }
    // Row and card position of the D-pad, kept across recompositions and drawn as focus only on
    // TV.
    var rowIndex by remember { mutableIntStateOf(0) }
    var itemIndex by remember { mutableIntStateOf(0) }
    val listState = rememberLazyListState()
    // When the rows change, the position is clamped to them: with 3 rows a rowIndex of 4 becomes
    // 2, and no rows give 0 and 0.
    LaunchedEffect(rows) {
        rowIndex = rowIndex.coerceIn(0, (rows.size - 1).coerceAtLeast(0))
        itemIndex = itemIndex.coerceIn(0, ((rows.getOrNull(rowIndex)?.items?.size ?: 0) - 1).coerceAtLeast(0))
    }
    // On TV the list follows the focused row, since user scrolling is off there.
    LaunchedEffect(rowIndex) { if (isTv && rows.isNotEmpty()) listState.animateScrollToItem(rowIndex) }
    // Empty rows show a spinner while loading, else no-results; the effects above have already
    // run.
    if (rows.isEmpty()) {
        Message(if (state.isLoadingRows) null else LocalStrings.current.noResults)
        return
    }
    // Phones get no key handling and no focus stop; on TV the whole list is one focusable stop
    // driven by these keys.
    val keys = if (!isTv) Modifier else Modifier
        .onFocusChanged { focused = it.isFocused }
        .onKeyEvent { event ->
            if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
            // If the stored row no longer exists, the key is left unconsumed.
            val row = rows.getOrNull(rowIndex) ?: return@onKeyEvent false
            // Changing row keeps the card position, clamped to the new row: card 7 moving into a
            // row of 4 cards becomes 3.
            fun goToRow(index: Int) {
                rowIndex = index
                itemIndex = itemIndex.coerceAtMost((rows[index].items.size - 1).coerceAtLeast(0))
            }
            when (event.key) {
                Key.DirectionLeft -> if (itemIndex > 0) itemIndex--
                Key.DirectionRight -> if (itemIndex < row.items.lastIndex) itemIndex++
                Key.DirectionUp -> if (rowIndex > 0) goToRow(rowIndex - 1) else return@onKeyEvent false
                // Down on the last row is consumed and does nothing, so focus stays in the rows.
                Key.DirectionDown -> if (rowIndex < rows.lastIndex) goToRow(rowIndex + 1)
                // OK opens the focused card, provided the row has a card at that position.
                Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> row.items.getOrNull(itemIndex)?.let(onItemClick)
                else -> return@onKeyEvent false
            }
            true
        }
        .focusable()
    // Fills the rest of the column, and the 120 dp bottom padding lets the last row scroll clear
    // of the screen's bottom edge.
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxWidth().weight(1f).then(keys),
        userScrollEnabled = !isTv,
        contentPadding = PaddingValues(bottom = 120.dp),
        content = RowsLayerItemsContent(
            rows, focused, rowIndex, rowHeight, itemIndex, itemWidth.value, usePosterCards, state.discoverLogoUrls, onItemClick, !isTv,
        ),
    )
}

/** Results of a typed query: the people found, then the titles; or the message that nothing was found. */
@Composable
private fun ColumnScope.SearchResults(
    state: SearchUiState,
    itemWidth: Dp,
    usePosterCards: Boolean,
    isTouch: Boolean,
    onItemClick: (MediaItem) -> Unit,
) {
    // People alone still get the grid, with their rows and no titles; when nothing is found the
    // screen shows a spinner while searching, else the message with the trimmed query.
    when {
        state.results.isNotEmpty() || state.people.isNotEmpty() ->
            TitleGrid(state.results, state.people, itemWidth, usePosterCards, isTouch, onItemClick)
        else -> Message(if (state.isSearching) null else LocalStrings.current.noResultsFor(state.query.trim()))
    }
}

/** A grid of title cards, under a row per person with the titles they are known for. */
@Composable
private fun ColumnScope.TitleGrid(
    items: List<MediaItem>,
    people: List<PersonMediaSearchResult>,
    itemWidth: Dp,
    usePosterCards: Boolean,
    isTouch: Boolean,
    onItemClick: (MediaItem) -> Unit,
) {
    val strings = LocalStrings.current
    // Adaptive columns fit as many cards of at least itemWidth as the width allows.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(itemWidth),
        modifier = Modifier.fillMaxWidth().weight(1f),
        contentPadding = PaddingValues(top = 8.dp, bottom = 48.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Each person spans a full grid line, above the titles.
        people.forEach { person ->
            item(key = "person_${person.personId}", span = { GridItemSpan(maxLineSpan) }) {
                Column {
                    Text(person.name, style = SolnovexTypography.sectionTitle, color = textPrimary)
                    Text(strings.knownFor, style = SolnovexTypography.label, color = textSecondary)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp), contentPadding = PaddingValues(vertical = 8.dp)) {
                        // Keys pair the media type with the id, so a movie and a series sharing an
                        // id stay distinct.
                        items(person.items, key = { "${it.mediaType}_${it.id}" }) { item ->
                            MediaCard(
                                item = item.copy(title = buildCardTitle(item), subtitle = buildCardSubtitle(item, strings)),
                                width = itemWidth,
                                isLandscape = !usePosterCards,
                                titleMaxLines = 2,
                                onClick = { onItemClick(item) },
                            )
                        }
                    }
                }
            }
        }
        // Title cards follow the people, one grid cell each.
        items(count = items.size, key = ContentGridItemKey(items)) { index ->
            ContentGridItemContent(items, itemWidth, usePosterCards, onItemClick, isTouch)(this, index)
        }
    }
}

/** A loading spinner ([text] null) or a centred message filling the rest of the column. */
@Composable
private fun ColumnScope.Message(text: String?) {
    Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
        // A null text means loading.
        if (text == null) LoadingIndicator(size = 48.dp, color = pink)
        else Text(text, style = SolnovexTypography.body, color = textSecondary)
    }
}

/** A card's title line. */
internal fun buildCardTitle(item: MediaItem): String = item.title

/** A card's second line: year and kind, e.g. "2023 · Movie". */
internal fun buildCardSubtitle(item: MediaItem, strings: Strings): String =
    listOf(item.year, if (item.mediaType == MediaType.TV) strings.tvSeries else strings.movie)
        .filter { it.isNotBlank() }
        .joinToString(" · ")

/**
 * The Language dropdown lists these codes in this order, after its Any entry.
 */
private val LANGUAGE_CODES = listOf("en", "ja", "ko", "tr", "fr", "de", "es", "it", "pt", "ru", "hi", "zh", "ar", "nl", "pl", "el")

/**
 * Maps each code to its localized name; el, the list's last code, is served by the else branch.
 */
private fun languageName(code: String, s: Strings): String = when (code) {
    "en" -> s.langEnglish
    "ja" -> s.langJapanese
    "ko" -> s.langKorean
    "tr" -> s.langTurkish
    "fr" -> s.langFrench
    "de" -> s.langGerman
    "es" -> s.langSpanish
    "it" -> s.langItalian
    "pt" -> s.langPortuguese
    "ru" -> s.langRussian
    "hi" -> s.langHindi
    "zh" -> s.langChinese
    "ar" -> s.langArabic
    "nl" -> s.langDutch
    "pl" -> s.langPolish
    else -> s.langGreek
}

/**
 * A decade is labelled by its start year: start 1990 gives "1990s".
 */
private fun decadeLabel(decade: Decade) = "${decade.start}s"

/** The Filters bar: one chip per panel, hide-watched (toggles at once) and clear. */
private fun filterBarChips(state: SearchUiState, viewModel: SearchViewModel, s: Strings): List<DiscoverChip> {
    // A chip that opens panel id: its key is the id's name in lower case, such as "sort" for SORT,
    // and it counts as set whenever it has a value.
    fun panel(id: DiscoverFilterId, label: String, value: String?) =
        DiscoverChip(id, id.name.lowercase(), label, value = value, isSet = value != null, onActivate = { viewModel.openPanel(id) })
    // Rating shows its minimum as a whole number, so 7.0 reads as vodRatingAtLeast(7); Year shows
    // the exact year, else the decade label, else no value.
    return listOf(
        panel(DiscoverFilterId.SORT, s.vodSortLabel, state.sort?.label(s)),
        panel(DiscoverFilterId.RATING, s.vodMinRatingLabel, state.rating.min?.let { s.vodRatingAtLeast(it.toInt()) }),
        panel(DiscoverFilterId.YEAR, s.vodYearLabel, state.year?.toString() ?: state.decade?.let(::decadeLabel)),
        panel(DiscoverFilterId.CERTIFICATION, s.discoverCertification, state.certification),
        panel(DiscoverFilterId.LANGUAGE, s.languageSection, state.language?.let { languageName(it, s) }),
        DiscoverChip(DiscoverFilterId.HIDE_WATCHED, "hide_watched", s.discoverHideWatched, hasPanel = false,
            isSet = state.hideWatched, onActivate = viewModel::toggleHideWatched),
        DiscoverChip(DiscoverFilterId.CLEAR, "clear", s.profileClear, hasPanel = false, isEnabled = state.hasFilters,
            onActivate = viewModel::clearFilters),
    )
}

/** The sections of panel [id]; choosing the chosen value again clears it. */
internal fun filterSections(
    id: DiscoverFilterId,
    state: SearchUiState,
    viewModel: SearchViewModel,
    s: Strings,
    currentYear: Int,
): List<PanelSection> = when (id) {
    // Each tile's action passes null when its option is already the sort, which clears it. Filter
    // ids without a panel, such as hide-watched and clear, reach the final else and get no
    // sections.
    DiscoverFilterId.SORT -> listOf(
        PanelSection("sort", s.vodSortLabel, PanelEntries.Tiles(SortOption.entries.map { option ->
            PanelOption(option.name, option.label(s), state.sort == option) { viewModel.selectSort(option.takeIf { state.sort != option }) }
        })),
    )
    // Four minimums in four columns fit one line; choosing the current one resets the whole
    // RatingFilter, while another copies the filter with the new minimum.
    DiscoverFilterId.RATING -> listOf(
        PanelSection("rating", s.vodMinRatingLabel, PanelEntries.Tiles(listOf(5, 6, 7, 8).map { min ->
            val chosen = state.rating.min == min.toDouble()
            PanelOption("r$min", s.vodRatingAtLeast(min), chosen) {
                viewModel.setRating(if (chosen) RatingFilter() else state.rating.copy(min = min.toDouble()))
            }
        }), columns = 4),
    )
    // listOfNotNull drops the year dropdown until a decade is chosen.
    DiscoverFilterId.YEAR -> listOfNotNull(
        PanelSection("decade", s.vodYearLabel, PanelEntries.Tiles(decades(currentYear).map { decade ->
            PanelOption("d${decade.start}", decadeLabel(decade), state.decade == decade) {
                // Choosing the chosen decade again passes null and clears it.
                viewModel.selectDecade(decade.takeIf { state.decade != decade })
            }
        })),
        state.decade?.let { decade ->
            val years = listOf(PanelOption("any", s.vodAny, state.year == null) { viewModel.selectYear(null) }) +
                (decade.end downTo decade.start).map { year -> PanelOption("y$year", "$year", state.year == year) { viewModel.selectYear(year) } }
            // The year options are Any, then each year from decade.end down to decade.start, in a
            // one-column dropdown whose tile shows the chosen year or Any.
            PanelSection("year", null, PanelEntries.Dropdowns(listOf(
                PanelDropdown("year", s.vodYearLabel, state.year?.toString() ?: s.vodAny, years),
            )), columns = 1)
        },
    )
    // The certification list follows the selected type; ALL offers the movie certifications
    // followed by the TV ones.
    DiscoverFilterId.CERTIFICATION -> {
        val certifications = when (state.selectedType) {
            DiscoverType.MOVIES -> MOVIE_CERTIFICATIONS
            DiscoverType.TV_SHOWS, DiscoverType.ANIME -> TV_CERTIFICATIONS
            DiscoverType.ALL -> MOVIE_CERTIFICATIONS + TV_CERTIFICATIONS
        }
        listOf(PanelSection("certification", s.discoverCertification, PanelEntries.Tiles(certifications.map { cert ->
            PanelOption(cert, cert, state.certification == cert) { viewModel.selectCertification(cert.takeIf { state.certification != cert }) }
        })))
    }
    DiscoverFilterId.LANGUAGE -> {
        // Any clears the language; each code option selects that code.
        val options = listOf(PanelOption("any", s.vodAny, state.language == null) { viewModel.selectLanguage(null) }) +
            LANGUAGE_CODES.map { code -> PanelOption(code, languageName(code, s), state.language == code) { viewModel.selectLanguage(code) } }
        listOf(PanelSection("language", null, PanelEntries.Dropdowns(listOf(
            PanelDropdown("language", s.languageSection, state.language?.let { languageName(it, s) } ?: s.vodAny, options),
        )), columns = 1))
    }
    else -> emptyList()
}
