/*
 * Decides once which screen the app opens on, then hosts every route in a single NavHost and draws
 * the phone chrome and overlays around it. The start route comes from the stored onboarding state,
 * the auth state, whether any profile exists and the skip-profile setting. Until it is known, only
 * a dark background is composed. After start-up, effects keyed on the current route record screen
 * views, may jump to live TV once, and open a pending launcher request. The top and bottom bars
 * share one scroll state, whose hidden flag sets both the bar visibility and the inset passed to
 * screens through composition locals.
 */
package com.solnovex.iptv

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.AppControlRepository
import com.solnovex.iptv.data.repository.AuthRepository
import com.solnovex.iptv.data.repository.AuthState
import com.solnovex.iptv.data.repository.IptvPrefs
import com.solnovex.iptv.data.repository.LauncherContinueWatchingRepository
import com.solnovex.iptv.data.repository.LauncherContinueWatchingRequest
import com.solnovex.iptv.data.repository.ProfileRepository
import com.solnovex.iptv.data.repository.Telemetry
import com.solnovex.iptv.data.repository.TraktRepository
import com.solnovex.iptv.navigation.NavigateBackAction
import com.solnovex.iptv.navigation.NavigateHome
import com.solnovex.iptv.navigation.NavigateTopLevel
import com.solnovex.iptv.navigation.NoOpAction
import com.solnovex.iptv.navigation.Screen
import com.solnovex.iptv.navigation.SwitchProfileAction
import com.solnovex.iptv.navigation.TvRouteContent
import com.solnovex.iptv.ui.components.LocalBottomBarInset
import com.solnovex.iptv.ui.components.AppControlOverlay
import com.solnovex.iptv.ui.components.LocalTopChromeInset
import com.solnovex.iptv.ui.components.MobileBottomBar
import com.solnovex.iptv.ui.components.MobileBottomBarHeight
import com.solnovex.iptv.ui.components.isMainTabRoute
import com.solnovex.iptv.navigation.AppNavigationMoviesContent
import com.solnovex.iptv.navigation.AppNavigationSeriesContent
import com.solnovex.iptv.ui.hidden.HiddenContentHost
import com.solnovex.iptv.ui.hidden.HiddenContentHostCollector
import com.solnovex.iptv.ui.hidden.HiddenContentViewModel
import com.solnovex.iptv.ui.hidden.HiddenEvent
import com.solnovex.iptv.ui.components.MobileTopBar
import com.solnovex.iptv.ui.components.NotificationUiState
import com.solnovex.iptv.ui.components.ShellChromeState
import com.solnovex.iptv.ui.components.bleedsUnderTopBar
import com.solnovex.iptv.ui.components.isShellChromeHiddenRoute
import com.solnovex.iptv.ui.components.isVodBrowseRoute
import com.solnovex.iptv.ui.components.mobileTopBarHeight
import com.solnovex.iptv.ui.components.rememberMobileTopBarScrollState
import com.solnovex.iptv.ui.screens.details.DetailsScreen
import com.solnovex.iptv.ui.screens.home.HomeScreen
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_DONE
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_KEY
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_PENDING
import com.solnovex.iptv.ui.screens.onboarding.OnboardingScreen
import com.solnovex.iptv.ui.screens.onboarding.shouldRunOnboarding
import com.solnovex.iptv.ui.screens.player.PlayerScreen
import com.solnovex.iptv.ui.screens.profile.ProfileSelectionScreen
import com.solnovex.iptv.ui.screens.settings.SettingsScreen
import com.solnovex.iptv.ui.screens.search.SearchScreen
import com.solnovex.iptv.ui.screens.watchlist.LibraryScreen
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY
import com.solnovex.iptv.util.ScreenTracker
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's shell: picks the first screen (onboarding, profile selection or home) from the stored
 * state, hosts every route in one NavHost, opens a pending launcher continue-watching request and
 * draws the phone top bar. On TV each screen draws its own AppTopBar.
 *
 * [skipProfileSelection] is null until read; [profileLoaded] turns true once the active profile
 * id is known. The home values come from StartupViewModel.
 */
@Composable
fun SolnovexApp(
    authRepository: AuthRepository,
    profileRepository: ProfileRepository,
    traktRepository: TraktRepository,
    launcherContinueWatchingRepository: LauncherContinueWatchingRepository,
    appControlRepository: AppControlRepository,
    skipProfileSelection: Boolean?,
    profileLoaded: Boolean,
    pendingLauncherRequest: LauncherContinueWatchingRequest?,
    onLauncherRequestConsumed: () -> Unit,
    homeCategories: List<Category>,
    heroItem: MediaItem?,
    heroLogoUrl: String?,
    startupLogoCache: Map<String, String>,
    onExitApp: () -> Unit,
) {
    // The context gives access to the settings DataStore and feeds the hidden-content collector.
    // The scope runs continueAfter's read-then-navigate, which has to suspend.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // deviceType decides whether the phone top bar is shown at all.
    val deviceType = LocalDeviceType.current

    // ── Launch decision ──────────────────────────────────────────────────────────────────────
    // "" = nothing stored; null = not read yet.
    val onboardingState by remember {
        // A missing key maps to an empty string, so the collected value is null only before the
        // first DataStore emission; this is how the launch effect tells "not read" apart from
        // "nothing stored".
        context.settingsDataStore.data.map { it[ONBOARDING_STATE_KEY].orEmpty() }
    }.collectAsState(initial = null)
    val authState by authRepository.authState.collectAsState()
    var hasProfiles by remember { mutableStateOf<Boolean?>(null) }
    // Read once on first composition; it stays null until getProfiles returns, which holds back
    // the start decision.
    LaunchedEffect(Unit) { hasProfiles = profileRepository.getProfiles().isNotEmpty() }
    // Null until the active profile flow emits; the live TV and VOD routes render nothing until
    // then.
    val activeProfile by profileRepository.activeProfile.collectAsState(initial = null)

    // Saveable, so a chosen start survives activity recreation and the NavHost keeps the same
    // start destination.
    var startRoute by rememberSaveable { mutableStateOf<String?>(null) }
    // Re-runs whenever any input changes, but only the first run that finds every input ready sets
    // startRoute.
    LaunchedEffect(onboardingState, authState, hasProfiles, skipProfileSelection, profileLoaded) {
        // Each of the three nullable inputs returns early until it has been read; a later change
        // of that key starts the effect again.
        val stored = onboardingState ?: return@LaunchedEffect
        val profiles = hasProfiles ?: return@LaunchedEffect
        val skip = skipProfileSelection ?: return@LaunchedEffect
        // A stored onboarding state decides alone; otherwise the account check must be done.
        val storedDecides = stored == ONBOARDING_STATE_DONE || stored == ONBOARDING_STATE_PENDING
        // Example: with nothing stored and authState Loading, the effect waits; with
        // ONBOARDING_STATE_DONE stored, it goes on even while Loading. The startRoute check keeps
        // a chosen start from ever being replaced.
        if (startRoute != null || !profileLoaded || (!storedDecides && authState is AuthState.Loading)) {
            return@LaunchedEffect
        }
        // Onboarding is picked whenever shouldRunOnboarding returns true; otherwise skip true
        // gives Home and skip false gives ProfileSelection.
        startRoute = when {
            shouldRunOnboarding(stored, authState is AuthState.Authenticated, profiles) -> Screen.Onboarding.route
            skip -> Screen.Home.route
            else -> Screen.ProfileSelection.route
        }
    }

    val start = startRoute
    // Returning here keeps the NavController and all route effects from being created before the
    // start is known.
    if (start == null) {
        Box(Modifier.fillMaxSize().background(backgroundDark))
        return
    }

    val navController = rememberNavController()
    // currentRoute is the destination's route pattern, not the filled-in route, and it is null
    // until the graph has a back stack entry.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    // Screen views for diagnostics (route patterns, no ids).
    LaunchedEffect(currentRoute) { ScreenTracker.route = currentRoute; Telemetry.screen(currentRoute) }

    // Both helpers go through navigateIfRegistered, so an unknown route is logged instead of
    // throwing.
    val navigateHome: () -> Unit = { navController.navigateIfRegistered(Screen.Home.route, NavigateHome) }
    val navigateTopLevel: (String) -> Unit = { route -> navController.navigateIfRegistered(route, NavigateTopLevel) }
    val onSwitchProfile: () -> Unit = NoOpAction
    // One SwitchProfileAction is shared by every screen that offers a profile switch and by the
    // top bar's profile button.
    val switchProfile = SwitchProfileAction(onSwitchProfile, navController)
    // Leaves onboarding / profile selection for home or the profile picker, by the stored choice.
    val continueAfter: (String) -> Unit = { from ->
        // Main dispatcher: navigation must run on the main thread after the DataStore read resumes.
        scope.launch(Dispatchers.Main.immediate) {
            // A missing skip key reads as false.
            val skip = context.settingsDataStore.data.first()[SKIP_PROFILE_SELECTION_KEY] ?: false
            // Example: leaving onboarding with skip false goes to ProfileSelection. Leaving
            // ProfileSelection always goes to Home whatever the setting, so the picker never leads
            // back to itself.
            val target = if (skip || from == Screen.ProfileSelection.route) Screen.Home.route else Screen.ProfileSelection.route
            // Popping the route just left, inclusively, removes it from the back stack, so Back
            // from the target does not return to onboarding or the picker.
            navController.navigate(target) { popUpTo(from) { inclusive = true } }
        }
    }

    // "Open TV on launch" (the profile's IPTV settings) goes on to live TV once home is reached at start.
    var autoOpenChecked by rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(currentRoute) {
        // Acts only at the first arrival on Home; later visits to Home do nothing.
        if (autoOpenChecked || currentRoute != Screen.Home.route) return@LaunchedEffect
        // Set before the suspending reads, so a route change during them cannot start a second
        // check.
        autoOpenChecked = true
        // Without an active profile id, the "default" profile's prefs are read.
        val profileId = profileRepository.getActiveProfileId() ?: "default"
        // The key is per profile; for example, id "3" gives "profile_3_iptv_prefs".
        val raw = context.settingsDataStore.data.first()[stringPreferencesKey("profile_${profileId}_iptv_prefs")]
        // A missing value makes Gson return null, and malformed JSON throws into runCatching. Both
        // yield null, which is not true, so live TV opens only on an explicit true.
        if (runCatching { Gson().fromJson(raw, IptvPrefs::class.java)?.autoOpenOnStart }.getOrNull() == true) {
            // Main dispatcher: the DataStore read may resume elsewhere, navigation runs on the main thread.
            withContext(Dispatchers.Main.immediate) { navigateTopLevel(Screen.Tv.createRoute()) }
        }
    }

    // A launcher continue-watching entry opens its title once the user is past start-up.
    LaunchedEffect(pendingLauncherRequest, currentRoute) {
        // Needs both a request and a current route; the effect re-runs whenever either changes.
        val request = pendingLauncherRequest ?: return@LaunchedEffect
        val route = currentRoute ?: return@LaunchedEffect
        // Waits while onboarding or any route beginning with "profile" is current, so the title
        // opens over the real start screen.
        if (route == Screen.Onboarding.route || route.startsWith("profile")) return@LaunchedEffect
        // The Details route is built from the request's type, TMDB id, season and episode; an
        // unregistered route only logs.
        navController.navigateIfRegistered(
            Screen.Details.createRoute(request.mediaType, request.tmdbId, request.season, request.episode)
        )
        // Reported right after the navigate call, on every path that reaches it.
        onLauncherRequestConsumed()
    }

    // ── Shell chrome: the phone/tablet top bar ───────────────────────────────────────────────
    // Hidden while the content scrolls toward its end; shown again on each new screen.
    val topBarScroll = rememberMobileTopBarScrollState()
    // Each route change brings the top bar back, even if the previous screen had scrolled it away.
    LaunchedEffect(currentRoute) { topBarScroll.show() }
    // Example: on a phone at Home the bar shows. On a TV device, at onboarding, or on a
    // chrome-hidden route (which also depends on ShellChromeState.tvFullScreen), it does not.
    val showMobileTopBar = deviceType.isTouchDevice && currentRoute != Screen.Onboarding.route &&
        !isShellChromeHiddenRoute(currentRoute, ShellChromeState.tvFullScreen)
    // Zero while the bar is scrolled away, so the content padding and the top inset collapse with
    // it.
    val topBarHeight = if (showMobileTopBar && !topBarScroll.hidden) mobileTopBarHeight() else 0.dp
    // The bottom bar appears only where the top bar does, and only on main tab routes.
    val showBottomBar = showMobileTopBar && isMainTabRoute(currentRoute)

    // Later children of this Box draw over earlier ones, so the bars and overlays sit on top of
    // the NavHost.
    Box(Modifier.fillMaxSize().background(backgroundDark)) {
        // Screens read these insets to keep their content clear of the bars actually drawn.
        CompositionLocalProvider(
            LocalTopChromeInset provides topBarHeight,
            LocalBottomBarInset provides if (showBottomBar) MobileBottomBarHeight else 0.dp,
        ) {
            // startDestination comes from the saved startRoute. nestedScroll lets the top bar
            // state see every screen's scrolling, and routes that bleed under the bar get no top
            // padding.
            NavHost(
                navController = navController,
                startDestination = start,
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(topBarScroll.connection)
                    .padding(top = if (bleedsUnderTopBar(currentRoute)) 0.dp else topBarHeight),
            ) {
                // ── slice B: onboarding ──
                composable(Screen.Onboarding.route) {
                    // Finishing onboarding continues according to the stored skip choice.
                    OnboardingScreen(onFinished = { continueAfter(Screen.Onboarding.route) })
                }

                // ── slice C: profile selection ──
                composable(Screen.ProfileSelection.route) {
                    // Choosing a profile always leads to Home through continueAfter.
                    ProfileSelectionScreen(onProfileSelected = { continueAfter(Screen.ProfileSelection.route) })
                }

                // ── slice D: home ──
                composable(Screen.Home.route) {
                    // Back on Home exits the app instead of popping the back stack.
                    BackHandler(onBack = onExitApp)
                    // The startup data passed in by the caller is handed straight to Home.
                    HomeScreen(
                        profile = activeProfile,
                        homeCategories = homeCategories,
                        heroItem = heroItem,
                        heroLogoUrl = heroLogoUrl,
                        startupLogoCache = startupLogoCache,
                        onNavigateToDetails = { type, id, season, episode ->
                            navController.navigateIfRegistered(Screen.Details.createRoute(type, id, season, episode))
                        },
                        onNavigateToVodDetails = { type, id, vodStreamUrl ->
                            navController.navigateIfRegistered(Screen.Details.createRoute(type, id, vodStreamUrl = vodStreamUrl))
                        },
                        onNavigateToTv = { channelId, streamUrl -> navigateTopLevel(Screen.Tv.createRoute(channelId, streamUrl)) },
                        onNavigateToSearch = { navigateTopLevel(Screen.Search.route) },
                        onNavigateToWatchlist = { navigateTopLevel(Screen.Watchlist.route) },
                        onNavigateToMovies = { navigateTopLevel(Screen.VodMovies.route) },
                        onNavigateToSeries = { navigateTopLevel(Screen.VodSeries.route) },
                        onNavigateToSettings = { navigateTopLevel(Screen.Settings.route) },
                        onSwitchProfile = switchProfile,
                        onExitApp = onExitApp,
                    )
                }
                // ── details ──
                composable(
                    Screen.Details.route,
                    arguments = listOf("initialSeason", "initialEpisode", "vodStreamUrl").map { name ->
                        navArgument(name) { type = NavType.StringType; nullable = true; defaultValue = null }
                    },
                ) { entry ->
                    val args = entry.arguments
                    // The media type is matched case-insensitively against enum names (for example
                    // "tv" gives MediaType.TV), and an unknown or missing value falls back to
                    // MOVIE. A non-numeric id becomes 0, and an absent season, episode or stream
                    // URL stays null.
                    DetailsScreen(
                        mediaType = MediaType.entries.firstOrNull { it.name.equals(args?.getString("mediaType"), ignoreCase = true) } ?: MediaType.MOVIE,
                        mediaId = args?.getString("mediaId")?.toIntOrNull() ?: 0,
                        initialSeason = args?.getString("initialSeason")?.toIntOrNull(),
                        initialEpisode = args?.getString("initialEpisode")?.toIntOrNull(),
                        vodStreamUrl = args?.getString("vodStreamUrl"),
                        onNavigateToPlayer = { route -> navController.navigateIfRegistered(route) },
                        onNavigateToDetails = { type, id -> navController.navigateIfRegistered(Screen.Details.createRoute(type, id)) },
                        onBack = NavigateBackAction(navController),
                    )
                }

                // ── player ──
                composable(
                    Screen.Player.route,
                    arguments = listOf(
                        "seasonNumber", "episodeNumber", "imdbId", "streamUrl", "preferredAddonId", "preferredSourceName",
                        "preferredBingeGroup", "startPositionMs",
                    ).map { name -> navArgument(name) { type = NavType.StringType; nullable = true; defaultValue = null } },
                ) { entry ->
                    val args = entry.arguments
                    // Arguments parse as on Details, and startPositionMs parses as a Long. For the
                    // next episode, this entry's mediaId and imdbId are reused, and blank addon,
                    // source and binge-group values are passed as null.
                    PlayerScreen(
                        mediaType = MediaType.entries.firstOrNull { it.name.equals(args?.getString("mediaType"), ignoreCase = true) } ?: MediaType.MOVIE,
                        mediaId = args?.getString("mediaId")?.toIntOrNull() ?: 0,
                        seasonNumber = args?.getString("seasonNumber")?.toIntOrNull(),
                        episodeNumber = args?.getString("episodeNumber")?.toIntOrNull(),
                        imdbId = args?.getString("imdbId"),
                        streamUrl = args?.getString("streamUrl"),
                        preferredAddonId = args?.getString("preferredAddonId"),
                        preferredSourceName = args?.getString("preferredSourceName"),
                        preferredBingeGroup = args?.getString("preferredBingeGroup"),
                        startPositionMs = args?.getString("startPositionMs")?.toLongOrNull(),
                        onBack = NavigateBackAction(navController),
                        // The next episode replaces this one (Back returns to where the player was opened from).
                        onPlayNext = { season, episode, addonId, sourceName, bingeGroup ->
                            val next = Screen.Player.createRoute(
                                MediaType.TV, args?.getString("mediaId")?.toIntOrNull() ?: 0, season, episode, args?.getString("imdbId"),
                                preferredAddonId = addonId.ifBlank { null }, preferredSourceName = sourceName.ifBlank { null },
                                preferredBingeGroup = bingeGroup.ifBlank { null },
                            )
                            navController.navigate(next) { popUpTo(Screen.Player.route) { inclusive = true } }
                        },
                    )
                }

                // ── slice E: live TV ──
                composable(
                    Screen.Tv.route,
                    arguments = listOf(
                        navArgument("channelId") { type = NavType.StringType; nullable = true; defaultValue = null },
                        navArgument("streamUrl") { type = NavType.StringType; nullable = true; defaultValue = null },
                    ),
                ) { entry ->
                    activeProfile?.let { profile ->
                        TvRouteContent(profile, navigateHome, navigateTopLevel, onSwitchProfile, navController)(this, entry)
                    }
                }

                // ── slice A: watchlist ──
                composable(Screen.Watchlist.route) {
                    // Library, settings and search take a possibly null profile and render at
                    // once, while the live TV and VOD routes wait for one.
                    LibraryScreen(
                        profile = activeProfile,
                        onNavigateToDetails = { type, id -> navController.navigateIfRegistered(Screen.Details.createRoute(type, id)) },
                        onNavigateToHome = navigateHome,
                        onNavigateToSearch = { navigateTopLevel(Screen.Search.route) },
                        onNavigateToTv = { navigateTopLevel(Screen.Tv.createRoute()) },
                        onNavigateToVodSeries = { navigateTopLevel(Screen.VodSeries.route) },
                        onNavigateToVodMovies = { navigateTopLevel(Screen.VodMovies.route) },
                        onNavigateToSettings = { navigateTopLevel(Screen.Settings.route) },
                        onSwitchProfile = switchProfile,
                        onBack = NavigateBackAction(navController),
                    )
                }

                // ── settings ──
                composable(Screen.Settings.route) {
                    // Settings offers the same top-level jumps as the other main screens, each
                    // through navigateTopLevel.
                    SettingsScreen(
                        profile = activeProfile,
                        onBack = NavigateBackAction(navController),
                        onNavigateToHome = navigateHome,
                        onNavigateToSearch = { navigateTopLevel(Screen.Search.route) },
                        onNavigateToWatchlist = { navigateTopLevel(Screen.Watchlist.route) },
                        onNavigateToTv = { navigateTopLevel(Screen.Tv.createRoute()) },
                        onNavigateToSeries = { navigateTopLevel(Screen.VodSeries.route) },
                        onNavigateToMovies = { navigateTopLevel(Screen.VodMovies.route) },
                        onSwitchProfile = switchProfile,
                    )
                }

                // ── search ──
                composable(Screen.Search.route) {
                    // Search opens details with default navigation options, pushing Details above
                    // itself.
                    SearchScreen(
                        profile = activeProfile,
                        onNavigateToDetails = { type, id -> navController.navigateIfRegistered(Screen.Details.createRoute(type, id)) },
                        onNavigateToHome = navigateHome,
                        onNavigateToWatchlist = { navigateTopLevel(Screen.Watchlist.route) },
                        onNavigateToTv = { navigateTopLevel(Screen.Tv.createRoute()) },
                        onNavigateToMovies = { navigateTopLevel(Screen.VodMovies.route) },
                        onNavigateToSeries = { navigateTopLevel(Screen.VodSeries.route) },
                        onNavigateToSettings = { navigateTopLevel(Screen.Settings.route) },
                        onSwitchProfile = switchProfile,
                        onBack = NavigateBackAction(navController),
                    )
                }

                // ── movies and series ──
                composable(Screen.VodMovies.route) {
                    // Nothing is drawn here until activeProfile is known; the returned content is
                    // then invoked with this composable scope and back stack entry.
                    activeProfile?.let { profile ->
                        AppNavigationMoviesContent(profile, navigateHome, navigateTopLevel, navController, onSwitchProfile)(this, it)
                    }
                }
                composable(Screen.VodSeries.route) {
                    // Same as the movies route, but with the series content.
                    activeProfile?.let { profile ->
                        AppNavigationSeriesContent(profile, navigateHome, navigateTopLevel, navController, onSwitchProfile)(this, it)
                    }
                }
                // login comes with its screen.
            }
        }

        // Visible under exactly the condition that gives topBarHeight a non-zero value, so the bar
        // fades as the padding collapses.
        AnimatedVisibility(visible = showMobileTopBar && !topBarScroll.hidden, enter = fadeIn(), exit = fadeOut()) {
            // The edit action exists only on VOD browse routes, where it just raises
            // ShellChromeState.vodEditorOpen; other routes pass null.
            MobileTopBar(
                profile = activeProfile,
                showNotifications = NotificationUiState.bellVisible,
                notificationCount = NotificationUiState.unread,
                onProfileClick = switchProfile,
                onWatchlistClick = { navigateTopLevel(Screen.Watchlist.route) },
                onSearchClick = { navigateTopLevel(Screen.Search.route) },
                onNotificationsClick = { NotificationUiState.popupVisible = true },
                modifier = Modifier.statusBarsPadding(),
                onEditClick = if (isVodBrowseRoute(currentRoute)) ({ ShellChromeState.vodEditorOpen = true }) else null,
            )
        }
        if (showBottomBar) {
            // Selecting Home uses navigateHome and every other tab uses navigateTopLevel, so each
            // kind of destination keeps its own nav options.
            MobileBottomBar(
                currentRoute = currentRoute,
                onSelect = { route -> if (route == Screen.Home.route) navigateHome() else navigateTopLevel(route) },
                modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding(),
            )
        }
        // Drawn after the bars, so it covers them and the screens.
        AppControlOverlay(appControlRepository, authRepository, currentRoute)

        // Hidden content: a hide waiting for a first PIN asks for one; hides and PIN lock-outs are told.
        val hiddenModel: HiddenContentViewModel = hiltViewModel()
        // Read here so the effect below restarts with the current strings when they change.
        val strings = LocalStrings.current
        LaunchedEffect(hiddenModel, strings) {
            // Only Hidden events reach this collector, reduced to their entries; other event kinds
            // are dropped here.
            hiddenModel.hiddenEvents.filterIsInstance<HiddenEvent.Hidden>().map { it.entry }.collect(HiddenContentHostCollector(context, strings))
        }
        HiddenContentHost(hiddenModel)
    }
}

/**
 * Navigates to [route]; a route whose screen is not in the app yet (no destination registered)
 * is ignored rather than crashing the app.
 */
private fun NavHostController.navigateIfRegistered(route: String, builder: NavOptionsBuilder.() -> Unit = {}) {
    // navigate throws IllegalArgumentException when no destination matches. Only that exception is
    // caught, so other failures still propagate.
    try {
        navigate(route, builder)
    } catch (e: IllegalArgumentException) {
        // No destination matches the route: said in the log, where the missing screen is seen.
        android.util.Log.w("SolnovexApp", "No screen for route $route")
    }
}
