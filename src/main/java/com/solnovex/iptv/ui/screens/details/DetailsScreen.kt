/*
 * Renders the details page for a movie or series from DetailsViewModel's DetailsUiState.
 * DetailsScreen loads the title, builds the action buttons and hosts the overlays: stream
 * selector, person modal, review and trailer. It picks TvDetails on a TV and MobileDetails
 * elsewhere. TvDetails keeps one focused section and a remembered index per section, and its
 * focusable root handles the D-pad and Enter itself. Overlays take focus while open, and the root
 * asks for it back when they close. playerRoute turns the state's play target and an optional
 * stream into the player's route.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Review
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.navigation.Screen
import com.solnovex.iptv.ui.components.CardLayoutMode
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.components.PersonModal
import com.solnovex.iptv.ui.components.StreamSelector
import com.solnovex.iptv.ui.components.TrailerOverlay
import com.solnovex.iptv.ui.components.TrailerPlayer
import com.solnovex.iptv.ui.components.rememberCardLayoutMode
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.ui.theme.onAccent
import com.solnovex.iptv.ui.theme.pink
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.DeviceType
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings
import java.text.NumberFormat
import java.util.Locale

/** The route of the player for the state's play target, with [stream] when one was chosen. */
internal fun playerRoute(mediaType: MediaType, mediaId: Int, state: DetailsUiState, stream: StreamSource?): String {
    // Season and episode are sent only for TV titles, and default to 1 when there is no play
    // target; movies send null for both.
    val series = mediaType == MediaType.TV
    return Screen.Player.createRoute(
        mediaType, mediaId,
        seasonNumber = if (series) state.playTargetSeason ?: 1 else null,
        episodeNumber = if (series) state.playTargetEpisode ?: 1 else null,
        imdbId = state.imdbId,
        streamUrl = stream?.url,
        preferredAddonId = stream?.addonId,
        preferredSourceName = stream?.source,
        startPositionMs = state.playTargetPositionMs?.takeIf { it > 0 },
    )
}

/** One button of the page's button row. */
private class DetailsAction(val label: String, val isPlay: Boolean = false, val run: () -> Unit)

/**
 * The details route: a movie or series with its facts, play target and streams, seasons and
 * episodes, cast (a member opens their known-for titles), collection, similar titles and reviews.
 * On a TV the D-pad moves a focus position over the rows ([FocusSection]); phones scroll and tap.
 * Play opens the player route ([onNavigateToPlayer]) with the best stream, Sources the stream
 * selector, Trailer the trailer full screen; related titles open their own details.
 */
@Composable
fun DetailsScreen(
    mediaType: MediaType,
    mediaId: Int,
    initialSeason: Int?,
    initialEpisode: Int?,
    vodStreamUrl: String?,
    onNavigateToPlayer: (String) -> Unit,
    onNavigateToDetails: (MediaType, Int) -> Unit,
    onBack: () -> Unit,
) {
    val viewModel: DetailsViewModel = hiltViewModel()
    val strings = LocalStrings.current
    /**
     * Keyed on type and id, so recomposition does not reload. The initial season, episode and VOD
     * URL are read only when a new title loads.
     */
    LaunchedEffect(mediaType, mediaId) { viewModel.load(mediaType, mediaId, initialSeason, initialEpisode, vodStreamUrl, strings) }
    val state by viewModel.uiState.collectAsState()

    // Back from the player (the page resumes again): watched marks and the play target are read anew.
    val lifecycleOwner = LocalLifecycleOwner.current
    /**
     * The first ON_RESUME comes when the page opens, where load already covers the data, so only
     * later resumes, such as returning from the player, call refreshAfterPlayerReturn.
     */
    DisposableEffect(lifecycleOwner) {
        var started = false
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (started) viewModel.refreshAfterPlayerReturn()
                started = true
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    var showSources by remember { mutableStateOf(false) }
    var showTrailer by remember { mutableStateOf(false) }
    var personIndex by remember { mutableStateOf<Int?>(null) }
    var openReview by remember { mutableStateOf<Review?>(null) }
    /**
     * Reads the state when invoked, so Play and a stream chosen in the selector both use the
     * current play target.
     */
    val play: (StreamSource?) -> Unit = { onNavigateToPlayer(playerRoute(mediaType, mediaId, state, it)) }
    val openItem: (MediaItem) -> Unit = { onNavigateToDetails(it.mediaType, it.id) }
    /**
     * Found only when the target episode is in the currently loaded episode list; otherwise the
     * mark-watched button is left out.
     */
    val targetEpisode = state.episodes.firstOrNull { it.seasonNumber == state.playTargetSeason && it.episodeNumber == state.playTargetEpisode }
    /**
     * The button order is Play, Sources, Trailer (only with a trailer key), Watchlist, then Mark
     * watched (only with a target episode). The BUTTONS index in TvDetails refers to this order,
     * with 0 always being Play.
     */
    val actions = buildList {
        // Play takes the first stream in the list, or null when none are loaded, in which case the
        // route carries no stream URL.
        add(DetailsAction(state.playTargetLabel ?: strings.play, isPlay = true) { play(state.streams.firstOrNull()) })
        add(DetailsAction(strings.sources) { showSources = true })
        if (state.trailerKey != null) add(DetailsAction(strings.trailer) { showTrailer = true })
        add(DetailsAction(if (state.isInWatchlist) strings.removeFromWatchlist else strings.addToWatchlist, run = viewModel::toggleWatchlist))
        targetEpisode?.let { ep ->
            add(DetailsAction(if (ep.isWatched) strings.markAsUnwatched else strings.markAsWatched) {
                viewModel.setEpisodeWatched(ep.seasonNumber, ep.episodeNumber, !ep.isWatched)
            })
        }
    }
    /**
     * Any open overlay stops TvDetails from showing the trailer and holding focus on its root.
     */
    val overlayOpen = showSources || showTrailer || personIndex != null || openReview != null

    Box(modifier = Modifier.fillMaxSize().background(backgroundDark)) {
        val item = state.item
        when {
            // The spinner shows only while nothing is loaded yet. A title already on screen stays
            // visible while a refresh runs.
            item == null && state.isLoading -> LoadingIndicator(modifier = Modifier.align(Alignment.Center), size = 56.dp, color = pink)
            item == null -> NotFound(state.error ?: strings.unableToLoadContent, strings, onBack)
            LocalDeviceType.current == DeviceType.TV ->
                TvDetails(item, state, actions, strings, viewModel, overlayOpen, { personIndex = it }, openItem, { openReview = it })
            else -> MobileDetails(item, state, actions, strings, viewModel, { personIndex = it }, openItem)
        }
        if (showSources) {
            StreamSelector(
                streams = state.streams,
                isLoading = state.isLoadingStreams,
                hasStreamAddons = state.hasStreamAddons,
                onSelect = { showSources = false; play(it) },
                onClose = { showSources = false },
            )
        }
        // The index is looked up in the current cast, and an index past its end shows nothing.
        // Opening a known-for title clears the index first.
        personIndex?.let { state.cast.getOrNull(it) }?.let { member ->
            PersonModal(member, viewModel::personDetails, onOpen = { personIndex = null; openItem(it) }, onClose = { personIndex = null })
        }
        openReview?.let { review -> ReviewOverlay(review) { openReview = null } }
        // Drawn last, so the trailer covers the page and every other overlay.
        state.trailerKey?.takeIf { showTrailer }?.let { key -> TrailerOverlay(key) { showTrailer = false } }
    }
}

/** A review's whole text over the page; Back closes it. */
@Composable
private fun ReviewOverlay(review: Review, onClose: () -> Unit) {
    // Takes focus when shown. Every KeyDown is consumed, so D-pad presses do not reach the page
    // behind it. Back or Escape closes it, and BackHandler covers system back as well.
    val focus = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    BackHandler(onBack = onClose)
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.9f)).focusRequester(focus).focusable()
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && (event.key == Key.Back || event.key == Key.Escape)) onClose()
                event.type == KeyEventType.KeyDown
            }
            .padding(48.dp).verticalScroll(rememberScrollState()),
    ) {
        Text(review.author, style = SolnovexTypography.sectionTitle, color = textPrimary)
        Text(review.content, style = SolnovexTypography.body, color = textSecondary, modifier = Modifier.padding(top = 12.dp))
    }
}

/**
 * The error message with a single Back button that takes focus when the page shows.
 */
@Composable
private fun NotFound(message: String, strings: Strings, onBack: () -> Unit) {
    val focus = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(message, style = SolnovexTypography.sectionTitle, color = textPrimary)
        ActionButton(DetailsAction(strings.back, run = onBack), focused = false, modifier = Modifier.padding(top = 20.dp).focusRequester(focus))
    }
}

/**
 * A rounded button of the action row. Play is filled with the accent colour and has a play icon;
 * the others use the raised surface colour. The focus look follows the caller's flag.
 */
@Composable
private fun ActionButton(action: DetailsAction, focused: Boolean, modifier: Modifier = Modifier) {
    SolnovexFocusableSurface(
        modifier = modifier.height(44.dp),
        shape = RoundedCornerShape(22.dp),
        color = if (action.isPlay) SolnovexSkin.colors.accent else SolnovexSkin.colors.surfaceRaised,
        isFocusedOverride = focused,
        onClick = action.run,
    ) {
        Row(modifier = Modifier.fillMaxHeight().padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            val ink = if (action.isPlay) onAccent else textPrimary
            if (action.isPlay) Icon(Icons.Default.PlayArrow, contentDescription = null, tint = ink, modifier = Modifier.size(20.dp))
            Text(action.label, style = SolnovexTypography.button, color = ink, maxLines = 1)
        }
    }
}

/** Title (or logo), facts, parental guide, where to watch and overview. */
@Composable
private fun DetailsHeader(item: MediaItem, state: DetailsUiState, strings: Strings, modifier: Modifier = Modifier) {
    // Shows the title's logo when there is one, else the title as text.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        val logo = state.logoUrl
        if (logo != null) {
            AsyncImage(
                model = logo, contentDescription = item.title, contentScale = ContentScale.Fit, alignment = Alignment.CenterStart,
                modifier = Modifier.height(72.dp).fillMaxWidth(0.8f),
            )
        } else {
            Text(item.title, style = SolnovexTypography.heroTitle, color = textPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // Blank values are dropped, so a title without a year or rating shows only what it has.
        // The budget shows only when showBudget is set, with US grouping: 150000000 becomes
        // $150,000,000 inside strings.budget.
        val facts = listOfNotNull(
            item.year.ifBlank { null },
            item.duration.ifBlank { null },
            item.tmdbRating.ifBlank { null }?.let { "TMDB $it" },
            item.imdbRating.ifBlank { null }?.let { "IMDb $it" },
            item.budget?.takeIf { state.showBudget }?.let { strings.budget("$" + NumberFormat.getIntegerInstance(Locale.US).format(it)) },
        )
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            facts.forEach { Text(it, style = SolnovexTypography.label, color = textSecondary) }
        }
        if (state.parentalWarnings.isNotEmpty()) {
            Text(
                state.parentalWarnings.joinToString("  ·  ") { "${it.category.name.titleCase()}: ${it.severity.name.titleCase()}" },
                style = SolnovexTypography.label, color = textSecondary,
            )
        }
        if (state.streamingServices.isNotEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                state.streamingServices.forEach { service ->
                    AsyncImage(model = service.logoUrl, contentDescription = null, modifier = Modifier.size(24.dp))
                    Text(service.name, style = SolnovexTypography.label, color = textSecondary)
                }
            }
        }
        if (item.overview.isNotBlank()) {
            Text(item.overview, style = SolnovexTypography.body, color = textSecondary, maxLines = 4, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * Lowercases the whole name and capitalizes only its first character: ABC_DEF becomes Abc_def.
 */
private fun String.titleCase() = lowercase().replaceFirstChar { it.titlecase() }

/**
 * The TV layout, with backdrop art at the top right, a header with buttons, and one lazy row per
 * section. The page does not scroll by hand; it scrolls to whichever section holds focus.
 */
@Composable
private fun TvDetails(
    item: MediaItem,
    state: DetailsUiState,
    actions: List<DetailsAction>,
    strings: Strings,
    viewModel: DetailsViewModel,
    overlayOpen: Boolean,
    onOpenCast: (Int) -> Unit,
    onOpenItem: (MediaItem) -> Unit,
    onOpenReview: (Review) -> Unit,
) {
    val usePosterCards = rememberCardLayoutMode() == CardLayoutMode.POSTER
    val configuration = LocalConfiguration.current
    val seasons = seasonNumbers(state.totalSeasons, state.seasonProgress)
    // BUTTONS always comes first. Every other section is added only when it has content, and this
    // list's order is both the on-screen order and the order that up and down follow.
    val sections = buildList {
        add(FocusSection.BUTTONS)
        if (item.mediaType == MediaType.TV && seasons.isNotEmpty()) add(FocusSection.SEASONS)
        if (state.episodes.isNotEmpty()) add(FocusSection.EPISODES)
        if (state.cast.isNotEmpty()) add(FocusSection.CAST)
        if (state.collectionItems.isNotEmpty()) add(FocusSection.COLLECTION)
        if (state.similar.isNotEmpty()) add(FocusSection.SIMILAR)
        if (state.reviews.isNotEmpty()) add(FocusSection.REVIEWS)
    }
    var focused by remember { mutableStateOf(FocusSection.BUTTONS) }
    // When the focused section disappears, for example when a reload empties the episodes, focus
    // falls back to the buttons.
    val section = focused.takeIf { it in sections } ?: FocusSection.BUTTONS
    // Each section keeps its own position, so leaving a row and coming back returns to the same
    // card. A missing entry means 0.
    val indices = remember { mutableStateMapOf<FocusSection, Int>() }
    fun size(of: FocusSection) = when (of) {
        FocusSection.BUTTONS -> actions.size
        FocusSection.SEASONS -> seasons.size
        FocusSection.EPISODES -> state.episodes.size
        FocusSection.CAST -> state.cast.size
        FocusSection.COLLECTION -> state.collectionItems.size
        FocusSection.SIMILAR -> state.similar.size
        FocusSection.REVIEWS -> state.reviews.size
    }
    // Clamps the stored index to the section's current size: a stored 5 in a row of 3 reads as 2,
    // and an empty row reads as 0.
    fun index(of: FocusSection) = (indices[of] ?: 0).coerceIn(0, (size(of) - 1).coerceAtLeast(0))
    fun activate(of: FocusSection, i: Int) {
        when (of) {
            FocusSection.BUTTONS -> actions.getOrNull(i)?.run?.invoke()
            // A new season brings a new episode list, so the episode position starts over at its
            // first card.
            FocusSection.SEASONS -> seasons.getOrNull(i)?.let { viewModel.selectSeason(it); indices[FocusSection.EPISODES] = 0 }
            // After an episode is picked, focus jumps to the first button, which is always Play,
            // so a second Enter plays it.
            FocusSection.EPISODES -> state.episodes.getOrNull(i)?.let {
                viewModel.selectEpisode(it)
                focused = FocusSection.BUTTONS
                indices[FocusSection.BUTTONS] = 0
            }
            // Cast passes the raw index; DetailsScreen looks the member up with getOrNull.
            FocusSection.CAST -> onOpenCast(i)
            FocusSection.COLLECTION -> state.collectionItems.getOrNull(i)?.let(onOpenItem)
            FocusSection.SIMILAR -> state.similar.getOrNull(i)?.let(onOpenItem)
            FocusSection.REVIEWS -> state.reviews.getOrNull(i)?.let(onOpenReview)
        }
    }

    val rootFocus = remember { FocusRequester() }
    // Also runs on first composition. Each time the last overlay closes, the root takes focus
    // again so the D-pad keeps working.
    LaunchedEffect(overlayOpen) { if (!overlayOpen) runCatching { rootFocus.requestFocus() } }
    val listState = rememberLazyListState()
    LaunchedEffect(section, sections.size) {
        val pos = sections.indexOf(section)
        // The list holds top, header, the rows of sections.drop(1), then bottom, so sections[p] is
        // list item p + 1. For example, CAST at position 3 scrolls to item 4, while BUTTONS
        // scrolls to item 0 to show the page's top.
        listState.animateScrollToItem(if (pos <= 0) 0 else pos + 1)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(rootFocus)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                val pos = sections.indexOf(section)
                when (event.key) {
                    // Up and down stop at the first and last section; they do not wrap.
                    Key.DirectionUp -> if (pos > 0) focused = sections[pos - 1]
                    Key.DirectionDown -> if (pos < sections.lastIndex) focused = sections[pos + 1]
                    // Left and right move within the focused section and stop at its ends. The
                    // result is stored for that section only.
                    Key.DirectionLeft -> indices[section] = (index(section) - 1).coerceAtLeast(0)
                    Key.DirectionRight -> indices[section] = (index(section) + 1).coerceAtMost((size(section) - 1).coerceAtLeast(0))
                    Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> activate(section, index(section))
                    else -> return@onKeyEvent false
                }
                true
            },
    ) {
        // The backdrop and the trailer share this top-right area (72% of the width, 70% of the
        // height), so the trailer covers the backdrop exactly.
        val art = Modifier.align(Alignment.TopEnd).fillMaxWidth(0.72f).fillMaxHeight(0.7f)
        AsyncImage(model = item.backdrop, contentDescription = null, contentScale = ContentScale.Crop, modifier = art)
        // The trailer plays over the backdrop while the button row has focus.
        val trailerKey = state.trailerKey
        // The trailer plays only with autoplay on, the button row focused and no overlay open.
        // Moving focus down removes it from composition. The delay is in seconds: 3 becomes 3000
        // ms.
        if (trailerKey != null && state.trailerAutoPlay && section == FocusSection.BUTTONS && !overlayOpen) {
            TrailerPlayer(youtubeKey = trailerKey, modifier = art, delayMs = state.trailerDelaySec * 1000L, soundEnabled = state.trailerSoundEnabled)
        }
        // The art fades into the background: solid dark up to 30% of the width, 40% opaque by 65%,
        // transparent at the right edge. The second gradient darkens the lower quarter the same
        // way, so text and rows stay readable over the art.
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(0.3f to backgroundDark, 0.65f to backgroundDark.copy(alpha = 0.4f), 1f to Color.Transparent)))
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0.5f to Color.Transparent, 0.75f to backgroundDark)))

        val start = 48.dp
        // User scrolling is off; only the section effect above moves the list.
        LazyColumn(state = listState, userScrollEnabled = false, modifier = Modifier.fillMaxSize()) {
            item(key = "top", content = DetailsScreenComposableSingletons.lambda_2)
            item(key = "header") {
                Column(modifier = Modifier.padding(start = start)) {
                    DetailsHeader(item, state, strings, Modifier.fillMaxWidth(0.5f))
                    Row(modifier = Modifier.padding(top = 20.dp, bottom = 28.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // A button draws as focused only while the button row is the focused
                        // section and its index matches.
                        actions.forEachIndexed { i, action ->
                            ActionButton(action, focused = section == FocusSection.BUTTONS && i == index(FocusSection.BUTTONS))
                        }
                    }
                }
            }
            // Each content section becomes one list item keyed by its enum name. BUTTONS is left
            // out because its row lives in the header.
            sections.drop(1).forEach { row ->
                item(key = row.name) {
                    Column(modifier = Modifier.padding(bottom = 24.dp)) {
                        val i = index(row)
                        when (row) {
                            FocusSection.SEASONS -> SeasonsRowItem(
                                state.totalSeasons, section, i, start, state.seasonProgress, state.currentSeason, state.episodes,
                            ) { activate(FocusSection.SEASONS, it) }.invoke(this@item)
                            FocusSection.EPISODES -> EpisodeRowItem(configuration, section, i, state.episodes, start, state.spoilerBlur) { activate(FocusSection.EPISODES, it) }
                            FocusSection.CAST -> CastRowItem(section, i, state.cast, strings, start, onOpenCast).invoke(this@item)
                            FocusSection.COLLECTION -> CollectionRowItem(
                                i, section, state.collectionItems, state.collectionName, strings, start, usePosterCards,
                            ) { activate(FocusSection.COLLECTION, it) }
                            FocusSection.SIMILAR -> SimilarSectionItem(
                                section, i, state.similar, usePosterCards, strings, start, state.logos,
                            ) { activate(FocusSection.SIMILAR, it) }.invoke(this@item)
                            FocusSection.REVIEWS -> ReviewsSectionItem(section, i, state.reviews, strings, start).invoke(this@item)
                            // Never reached, since BUTTONS is dropped from the sections before
                            // this loop.
                            FocusSection.BUTTONS -> Unit
                        }
                    }
                }
            }
            item(key = "bottom", content = DetailsScreenComposableSingletons.lambda_3)
        }
    }
}

/**
 * The phone layout, where touch scrolling and taps stand in for the TV's focus model. Buttons are
 * never drawn as focused, and each row is added through mobileRow only when it has content.
 */
@Composable
private fun MobileDetails(
    item: MediaItem,
    state: DetailsUiState,
    actions: List<DetailsAction>,
    strings: Strings,
    viewModel: DetailsViewModel,
    onOpenCast: (Int) -> Unit,
    onOpenItem: (MediaItem) -> Unit,
) {
    val usePosterCards = rememberCardLayoutMode() == CardLayoutMode.POSTER
    val seasons = seasonNumbers(state.totalSeasons, state.seasonProgress)
    val rowPadding = PaddingValues(horizontal = 16.dp)
    val gap = Arrangement.spacedBy(12.dp)
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 32.dp)) {
        item(key = "art") {
            // Falls back to the poster image when there is no backdrop, cropped to 16:9.
            AsyncImage(
                model = item.backdrop ?: item.image, contentDescription = null, contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
            )
        }
        item(key = "header") {
            Column(modifier = Modifier.padding(16.dp)) {
                DetailsHeader(item, state, strings)
                Row(modifier = Modifier.padding(top = 16.dp).horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    actions.forEach { ActionButton(it, focused = false) }
                }
            }
        }
        if (item.mediaType == MediaType.TV && seasons.isNotEmpty()) {
            item(key = "seasons") {
                // Passes BUTTONS and 0 as the focus, the same values TvDetails uses when focus is
                // on its buttons rather than this row. A tap only selects the season.
                SeasonsRowItem(state.totalSeasons, FocusSection.BUTTONS, 0, 16.dp, state.seasonProgress, state.currentSeason, state.episodes) {
                    seasons.getOrNull(it)?.let(viewModel::selectSeason)
                }.invoke(this)
            }
        }
        mobileRow("episodes", strings.episodes, state.episodes.isNotEmpty()) {
            val episodes = state.episodes
            LazyRow(contentPadding = rowPadding, horizontalArrangement = gap) {
                // A tap selects the episode; unlike the TV page, it does not move anywhere.
                items(episodes.size, EpisodeItemKey(EpisodeKeyFactory, episodes), EpisodeItemContentType(episodes)) { i ->
                    EpisodeItemContent(episodes, state.spoilerBlur) { viewModel.selectEpisode(episodes[it]) }.invoke(this, i)
                }
            }
        }
        mobileRow("cast", strings.cast, state.cast.isNotEmpty()) {
            LazyRow(contentPadding = rowPadding, horizontalArrangement = gap) {
                items(state.cast.size, CastItemKey(CastKeyFactory, state.cast), CastItemsContentType(state.cast)) { i ->
                    CastItemContent(state.cast, onOpenCast).invoke(this, i)
                }
            }
        }
        // The row is titled with the collection's name when it has one, else with the
        // more-like-this label.
        mobileRow("collection", state.collectionName ?: strings.moreLikeThis, state.collectionItems.isNotEmpty()) {
            val items = state.collectionItems
            LazyRow(contentPadding = rowPadding, horizontalArrangement = gap) {
                items(items.size, CollectionItemsKey(CollectionItemMobileKey, items), CollectionItemsContentType(items)) { i ->
                    CollectionItemContent(items, usePosterCards) { onOpenItem(items[it]) }.invoke(this, i)
                }
            }
        }
        mobileRow("similar", strings.moreLikeThis, state.similar.isNotEmpty()) {
            val items = state.similar
            LazyRow(contentPadding = rowPadding, horizontalArrangement = gap) {
                items(items.size, SimilarItemsKey(SimilarItemMobileKey, items), SimilarItemsContentType(items)) { i ->
                    SimilarItemContent(items, state.logos, usePosterCards) { onOpenItem(items[it]) }.invoke(this, i)
                }
            }
        }
        if (state.reviews.isNotEmpty()) {
            // Reuses the TV reviews section with a fixed 16 dp start inset.
            item(key = "reviews") { ReviewsSectionItem(FocusSection.BUTTONS, 0, state.reviews, strings, 16.dp).invoke(this) }
        }
    }
}

/** A titled row of the phone page, when [show]. */
private fun LazyListScope.mobileRow(key: String, title: String, show: Boolean, row: @Composable () -> Unit) {
    // A hidden row adds no item at all, so it leaves no key in the list.
    if (!show) return
    item(key = key) {
        Column(modifier = Modifier.padding(top = 18.dp)) {
            Text(title, style = SolnovexSkin.typography.sectionTitle, color = textPrimary, modifier = Modifier.padding(start = 16.dp, bottom = 8.dp))
            row()
        }
    }
}
