/*
 * Hosts the app's Compose tree and fits the window to the detected device type. TV gets its own
 * theme, a landscape lock and hidden system bars, while phones and tablets follow the sensor with
 * transparent, visible bars. The content reads the device-mode override, profile-skip, language
 * and accent settings from the settings DataStore, works out an effective device type, and passes
 * repositories, startup view model state and any pending launcher request to SolnovexApp. Launcher
 * continue-watching requests come as intent extras in onCreate or onNewIntent, and they stay in
 * Compose state until SolnovexApp consumes them. Lifecycle callbacks report foreground and
 * background to app control and telemetry, and leaving the app enters picture-in-picture when
 * PipController reports eligibility.
 */
package com.solnovex.iptv

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.View
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.metrics.performance.FrameData
import androidx.metrics.performance.JankStats
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.AppControlRepository
import com.solnovex.iptv.data.repository.AuthRepository
import com.solnovex.iptv.data.repository.LauncherContinueWatchingRepository
import com.solnovex.iptv.data.repository.LauncherContinueWatchingRequest
import com.solnovex.iptv.data.repository.ProfileRepository
import com.solnovex.iptv.data.repository.TelemetryRepository
import com.solnovex.iptv.data.repository.TraktRepository
import com.solnovex.iptv.ui.startup.StartupViewModel
import com.solnovex.iptv.ui.theme.SolnovexTvTheme
import com.solnovex.iptv.util.ACCENT_COLOR_KEY
import com.solnovex.iptv.util.APP_LANGUAGE_KEY
import com.solnovex.iptv.util.AppLanguage
import com.solnovex.iptv.util.DEVICE_MODE_OVERRIDE_KEY
import com.solnovex.iptv.util.DeviceType
import com.solnovex.iptv.util.LocalAppLanguage
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalHasTouchScreen
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.PipController
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY
import com.solnovex.iptv.util.deviceHasTouchScreen
import com.solnovex.iptv.util.detectDeviceType
import com.solnovex.iptv.util.settingsDataStore
import com.solnovex.iptv.util.stringsFor
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Most repositories are injected as dagger Lazy, so each is created only on its first get() and
 * the same instance comes back after that. pipController is injected directly, and onUserLeaveHint
 * and onPictureInPictureModeChanged read it synchronously.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var authRepository: Lazy<AuthRepository>

    @Inject
    lateinit var profileRepository: Lazy<ProfileRepository>

    @Inject
    lateinit var traktRepository: Lazy<TraktRepository>

    @Inject
    lateinit var launcherContinueWatchingRepository: Lazy<LauncherContinueWatchingRepository>

    @Inject
    lateinit var pipController: PipController

    @Inject
    lateinit var appControlRepository: Lazy<AppControlRepository>

    @Inject
    lateinit var telemetryRepository: Lazy<TelemetryRepository>

    /**
     * Activity-scoped, and its state flow gives SolnovexApp the home categories, hero item, hero
     * logo URL and logo cache.
     */
    private val startupViewModel: StartupViewModel by viewModels()

    private var pendingLauncherRequest by mutableStateOf<LauncherContinueWatchingRequest?>(null)

    /**
     * Created after setContent and stopped and cleared in onDestroy, so it is non-null only
     * between those points.
     */
    private var jankStats: JankStats? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the splash screen library requires.
        installSplashScreen()

        // This detected type drives the theme, orientation and bar handling here, and it is the
        // fallback for the override read inside the content.
        val deviceType = detectDeviceType(this)
        // setTheme only affects views if it runs before super.onCreate and setContent. Only TV
        // swaps the theme, and other types keep the activity's existing theme.
        if (deviceType == DeviceType.TV) {
            setTheme(R.style.Theme_SolnovexTV)
        }

        super.onCreate(savedInstanceState)
        // Held in Compose state, so a new request recomposes SolnovexApp; it stays set until
        // SolnovexApp calls onLauncherRequestConsumed.
        pendingLauncherRequest = parseLauncherRequest(intent)

        // Set orientation based on device type
        requestedOrientation = when (deviceType) {
            DeviceType.TV -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            DeviceType.PHONE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
            DeviceType.TABLET -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }

        // Keeps the display awake for as long as this window is visible, not only during playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Draws edge to edge under the system bars, so the Compose content must handle insets
        // itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (deviceType == DeviceType.TV) {
            // On TV the bars are hidden and come back only transiently by swipe.
            // onWindowFocusChanged hides them again when focus returns.
            WindowInsetsControllerCompat(window, window.decorView).apply {
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsetsCompat.Type.systemBars())
            }
        } else {
            // On other devices any fullscreen flag is cleared and the bars stay visible but
            // transparent, with light icons on a dark background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            WindowInsetsControllerCompat(window, window.decorView).apply {
                show(WindowInsetsCompat.Type.systemBars())
                isAppearanceLightStatusBars = false
                isAppearanceLightNavigationBars = false
            }
        }

        setContent {
            val context = this@MainActivity
            
            // Observe dataStore directly for responsiveness
            val overrideMode by remember {
                context.settingsDataStore.data.map { prefs ->
                    prefs[DEVICE_MODE_OVERRIDE_KEY]
                }
            }.collectAsState(initial = null)

            // Null until the DataStore first emits, then the stored value or false. SolnovexApp
            // gets the nullable value, so it can tell loading apart from false.
            val skipProfileSelection by remember {
                context.settingsDataStore.data.map { prefs ->
                    prefs[SKIP_PROFILE_SELECTION_KEY] ?: false
                }
            }.collectAsState(initial = null)

            // Becomes true once the active profile id flow emits.
            val profileLoaded by remember {
                profileRepository.get().activeProfileId.map { true }
            }.collectAsState(initial = false)
            
            // Example: a stored "phone" gives PHONE, and any unrecognised value gives the detected
            // type, the same as having no override.
            val currentDeviceType = overrideMode?.let {
                when (it) {
                    "tv" -> DeviceType.TV
                    "phone" -> DeviceType.PHONE
                    "tablet" -> DeviceType.TABLET
                    else -> deviceType
                }
            } ?: deviceType
            
            // Safety: if device has no touchscreen and deviceType is not TV, force TV mode.
            val hasTouch = remember { deviceHasTouchScreen(context) }
            // Example: a device without a touchscreen whose override is "phone" still ends up as
            // TV. A touch device keeps whatever the override chose.
            val effectiveDeviceType = if (!hasTouch && currentDeviceType != DeviceType.TV) DeviceType.TV else currentDeviceType
            
            // Observe language preference
            val appLanguageCode by remember {
                context.settingsDataStore.data.map { prefs ->
                    prefs[APP_LANGUAGE_KEY] ?: "en"
                }
            }.collectAsState(initial = "en")
            // The initial "en" means the first frames use English until the stored code arrives.
            // Any code is resolved through AppLanguage.fromCode.
            val appLanguage = AppLanguage.fromCode(appLanguageCode)

            // Observe accent color preference
            val accentColorName by remember {
                context.settingsDataStore.data.map { prefs ->
                    prefs[ACCENT_COLOR_KEY]
                }
            }.collectAsState(initial = null)

            // Rebuilt only when the language changes, not on every recomposition.
            val strings = remember(appLanguage) { stringsFor(appLanguage) }

            // Layout direction is forced left-to-right whatever language is selected.
            CompositionLocalProvider(
                LocalDeviceType provides effectiveDeviceType,
                LocalHasTouchScreen provides hasTouch,
                LocalAppLanguage provides appLanguage,
                LocalStrings provides strings,
                LocalLayoutDirection provides LayoutDirection.Ltr
            ) {

            // A null accent key, meaning none stored or not yet loaded, is passed straight to the
            // theme.
            SolnovexTvTheme(accentColorKey = accentColorName) {
                val state by startupViewModel.state.collectAsState()
                
                // Clearing pendingLauncherRequest in onLauncherRequestConsumed makes sure the same
                // request is not delivered again on later recompositions. onExitApp only finishes
                // this activity.
                SolnovexApp(
                    authRepository = authRepository.get(),
                    profileRepository = profileRepository.get(),
                    traktRepository = traktRepository.get(),
                    launcherContinueWatchingRepository = launcherContinueWatchingRepository.get(),
                    appControlRepository = appControlRepository.get(),
                    skipProfileSelection = skipProfileSelection,
                    profileLoaded = profileLoaded,
                    pendingLauncherRequest = pendingLauncherRequest,
                    onLauncherRequestConsumed = { pendingLauncherRequest = null },
                    homeCategories = state.categories,
                    heroItem = state.heroItem,
                    heroLogoUrl = state.heroLogoUrl,
                    startupLogoCache = state.logoCache,
                    onExitApp = {
                        finish()
                    }
                )
                }
            }
        }

        // Every frame JankStats reports goes to onFrame until tracking is turned off in onDestroy.
        jankStats = JankStats.createAndTrack(window) { onFrame(it) }

        // The auth check and Trakt sync scheduling wait until after the first frame, so the first
        // draw does not wait on them.
        runAfterFirstDraw {
            // Check auth state
            lifecycleScope.launch {
                // Runs in lifecycleScope, so the check is cancelled if the activity is destroyed
                // before it completes.
                authRepository.get().checkAuthState()
            }

            // Schedule background Trakt sync
            SolnovexApplication.instance.scheduleTraktSyncIfNeeded()
        }
    }

    /** Runs [block] once, just after the first frame of the window has been drawn. */
    private fun runAfterFirstDraw(block: () -> Unit) {
        val decor: View = window.decorView
        // The pre-draw listener fires once and removes itself. Posting block defers it to a later
        // main-thread message, after the draw that triggered the listener.
        OneShotPreDrawListener.add(decor) { decor.post(block) }
    }

    /** The title a launcher continue-watching entry asks to open, from its intent extras; null otherwise. */
    private fun parseLauncherRequest(intent: Intent?): LauncherContinueWatchingRequest? {
        // Returns null if extras are missing, if the media type name matches no MediaType entry
        // (case is ignored, so "tv" and "TV" match alike), or if the TMDB id is absent, zero or
        // negative.
        val extras = intent?.extras ?: return null
        val mediaType = extras.getString(EXTRA_LAUNCHER_MEDIA_TYPE)
            ?.let { name -> MediaType.entries.firstOrNull { it.name.equals(name, ignoreCase = true) } }
            ?: return null
        val tmdbId = extras.getInt(EXTRA_LAUNCHER_TMDB_ID, 0).takeIf { it > 0 } ?: return null
        // Season and episode are optional. A missing extra reads as -1 and becomes null, while 0
        // is kept, so season 0, episode 3 passes through unchanged.
        return LauncherContinueWatchingRequest(
            mediaType = mediaType,
            tmdbId = tmdbId,
            season = extras.getInt(EXTRA_LAUNCHER_SEASON, -1).takeIf { it >= 0 },
            episode = extras.getInt(EXTRA_LAUNCHER_EPISODE, -1).takeIf { it >= 0 },
        )
    }

    private fun onFrame(frameData: FrameData) {
        if (frameData.isJank) {
            val durationMs = frameData.frameDurationUiNanos / 1_000_000
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current for later reads. The parsed result then replaces any
        // pending request that was not yet consumed, or clears it if the new intent has none.
        setIntent(intent)
        pendingLauncherRequest = parseLauncherRequest(intent)
    }

    /** App control is asked again and a diagnostics session opens each time the app comes forward. */
    override fun onStart() {
        super.onStart()
        appControlRepository.get().setForeground(true, lifecycleScope)
        telemetryRepository.get().onForeground()
    }

    override fun onStop() {
        // Foreground is reported after super.onStart and background before super.onStop, so the
        // two calls bracket the visible period.
        appControlRepository.get().setForeground(false, lifecycleScope)
        telemetryRepository.get().onBackground()
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-hide system bars when window regains focus
        if (hasFocus && detectDeviceType(this) == DeviceType.TV) {
            WindowInsetsControllerCompat(window, window.decorView)
                .hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    override fun onDestroy() {
        // Tracking is disabled before the reference is dropped, so no further frames reach onFrame
        // from this activity.
        jankStats?.isTrackingEnabled = false
        jankStats = null
        super.onDestroy()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Auto-enter PiP when the user leaves the app and PiP is eligible
        val eligibility = pipController.eligibility.value
        // PiP params need API 26 or later, and the current eligibility must hold. Its width and
        // height become the aspect ratio, so 16 and 9 give Rational(16, 9).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && eligibility.isEligible) {
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(
                    Rational(
                        eligibility.aspectRatioWidth,
                        eligibility.aspectRatioHeight
                    )
                )
                .build()
            // enterPictureInPictureMode can throw, for example when PiP is unavailable or the
            // ratio is out of the allowed range. runCatching discards that, so leaving the app
            // goes on as normal.
            runCatching {
                enterPictureInPictureMode(params)
            }
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Keeps PipController's flag in step with the system's actual PiP state, including exits
        // the user starts from the PiP window.
        pipController.setInPipMode(isInPictureInPictureMode)
    }

    companion object {
        /** Intent extras of a launcher continue-watching entry: MediaType name, TMDB id, season, episode. */
        const val EXTRA_LAUNCHER_MEDIA_TYPE = "launcher_media_type"
        const val EXTRA_LAUNCHER_TMDB_ID = "launcher_tmdb_id"
        const val EXTRA_LAUNCHER_SEASON = "launcher_season"
        const val EXTRA_LAUNCHER_EPISODE = "launcher_episode"
    }
}
