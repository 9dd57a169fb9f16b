/*
 * Drives the first-run setup wizard. It mirrors several repositories into one immutable state flow
 * and exposes actions that add IPTV sources, add-ons, home servers and linked accounts, and that
 * write the chosen settings. Collectors started in init keep the connected counts and flags
 * current. Each action launches a coroutine in viewModelScope that calls a repository and reports
 * the outcome through a single notice field. Long-running flows (pairing-code polling, device-code
 * account polling, IPTV loading) are held in Job fields, so starting one again cancels the
 * previous run, and stopAll resets them when the wizard goes away. Per-profile settings use keys
 * built from ProfileManager's current profile id, so loadExtras and commitExtras read and write
 * the same profile.
 */
package com.solnovex.iptv.ui.screens.onboarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.repository.AuthRepository
import com.solnovex.iptv.data.repository.AuthState
import com.solnovex.iptv.data.repository.CatalogRepository
import com.solnovex.iptv.data.repository.CloudSyncRepository
import com.solnovex.iptv.data.repository.HomeServerCodePoll
import com.solnovex.iptv.data.repository.HomeServerKind
import com.solnovex.iptv.data.repository.HomeServerLoginException
import com.solnovex.iptv.data.repository.HomeServerLoginFailure
import com.solnovex.iptv.data.repository.HomeServerRepository
import com.solnovex.iptv.data.repository.IptvConfig
import com.solnovex.iptv.data.repository.IptvRepository
import com.solnovex.iptv.data.repository.ProfileManager
import com.solnovex.iptv.data.repository.SimklPollStatus
import com.solnovex.iptv.data.repository.SimklRepository
import com.solnovex.iptv.data.repository.StreamRepository
import com.solnovex.iptv.data.repository.TmdbAccountRepository
import com.solnovex.iptv.data.repository.TmdbAuthPoll
import com.solnovex.iptv.data.repository.TraktRepository
import com.solnovex.iptv.data.repository.TraktSyncService
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.Locale
import javax.inject.Inject

/**
 * State and actions for the first-run setup wizard.
 */
@HiltViewModel
class OnboardingSetupViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authRepository: AuthRepository,
    internal val iptvRepository: IptvRepository,
    private val streamRepository: StreamRepository,
    private val catalogRepository: CatalogRepository,
    private val homeServerRepository: HomeServerRepository,
    private val traktRepository: TraktRepository,
    private val traktSyncService: TraktSyncService,
    private val simklRepository: SimklRepository,
    private val tmdbAccountRepository: TmdbAccountRepository,
    internal val cloudSyncRepository: CloudSyncRepository,
    private val profileManager: ProfileManager,
) : ViewModel() {

    /**
     * Handles for the three cancellable flows. Each start path cancels the stored job before
     * launching a new one, so at most one job of each kind runs at a time.
     */
    private var accountJob: Job? = null
    private var homeCodeJob: Job? = null
    private var iptvLoadJob: Job? = null

    /** Set while the setup wizard is on the IPTV step — see [enterIptvStep]. */
    private var watchingIptv = false

    /**
     * Internal, so code in the same module can write it as well. Every change goes through update,
     * which retries its compare-and-set, so concurrent coroutines copying different fields don't
     * overwrite each other.
     */
    internal val _state = MutableStateFlow(OnboardingSetupState())
    val state: StateFlow<OnboardingSetupState> = _state.asStateFlow()

    /** Source keys seen on the last config emission. */
    private var lastSourceKeys: Set<String> = emptySet()

    /**
     * These three keys are used directly, without a profile id. Unlike the keys from
     * profileBoolean and profileString, the settings they hold are the same for every profile.
     */
    private val oledKey = booleanPreferencesKey("oled_black_background")
    private val aiSubtitlesKey = booleanPreferencesKey("subtitle_ai_enabled")
    private val cleanSubtitlesKey = booleanPreferencesKey("subtitle_remove_hearing_impaired")

    /**
     * collect suspends until its flow completes. Each collector therefore needs its own launch;
     * otherwise a later collector would not start until the earlier flow ended. All of them are
     * cancelled with viewModelScope.
     */
    init {
        // The "connected" flags follow the repositories, so the checklist updates live.
        viewModelScope.launch {
            iptvRepository.observeConfig().collect { cfg ->
                onIptvConfig(cfg)
            }
        }
        viewModelScope.launch {
            streamRepository.getInstalledAddons().collect { addons ->
                _state.update { it.copy(addonCount = addons.size) }
            }
        }
        viewModelScope.launch {
            catalogRepository.observeCatalogs().collect { catalogs ->
                _state.update { it.copy(catalogCount = catalogs.size) }
            }
        }
        viewModelScope.launch {
            homeServerRepository.getConnections().collect { conns ->
                _state.update { it.copy(homeConnections = conns) }
            }
        }
        viewModelScope.launch {
            tmdbAccountRepository.observeAccount().collect { info ->
                _state.update { it.copy(tmdbConnected = info != null) }
            }
        }
        viewModelScope.launch {
            traktRepository.isAuthenticated().collect { connected ->
                _state.update { it.copy(traktConnected = connected) }
            }
        }
        viewModelScope.launch {
            // A null, empty or whitespace-only token counts as not connected.
            simklRepository.accessToken.collect { token ->
                _state.update { it.copy(simklConnected = !token.isNullOrBlank()) }
            }
        }
    }

    /**
     * Read from the auth state at each access, not cached. It gates every cloud push and the phone
     * QR.
     */
    internal val isSignedIn: Boolean
        get() = authRepository.authState.value is AuthState.Authenticated

    /**
     * Recomputes the source list on every config emission and compares its key set with the
     * previous emission's set. Example: previous {m3u:primary} and new {m3u:primary,
     * stalker:primary} differ by {stalker:primary}, so a reload starts if the IPTV step is
     * showing. Removing a source leaves the difference empty, so the list is refreshed and nothing
     * reloads.
     */
    private fun onIptvConfig(cfg: IptvConfig) {
        val sources = summarize(cfg)
        val sourceKeys = sources.map { it.key }.toSet()
        val previousKeys = lastSourceKeys
        // The stored set is replaced before the check, so a given key counts as new only on the
        // emission where it first appears.
        lastSourceKeys = sourceKeys

        _state.update { it.copy(iptvSources = sources) }

        // A new source appeared while the IPTV step is on screen: close the phone QR and reload.
        if (watchingIptv && (sourceKeys - previousKeys).isNotEmpty()) {
            _state.update { it.copy(phoneQrOpen = false) }
            // The snapshot load (runIptvLoad) drives the status panel: progress, channel count,
            // failure.
            iptvLoadJob?.cancel()
            // The previous load is cancelled first so that only one load at a time writes progress
            // into the status panel.
            iptvLoadJob = viewModelScope.launch { runIptvLoad() }
        }
    }

    /**
     * Both helpers delegate to ProfileManager, which builds the preference key from the profile id
     * and the setting name.
     */
    private fun profileBoolean(profileId: String, name: String) =
        profileManager.profileBooleanKeyFor(profileId, name)

    private fun profileString(profileId: String, name: String) =
        profileManager.profileStringKeyFor(profileId, name)

    /**
     * Reads the current config once. A blank primary M3U URL means this playlist is stored as the
     * primary through saveConfig, which counts as saved. Otherwise addExtraPlaylist decides, and
     * its false result becomes a notice.
     */
    private suspend fun savePlaylist(m3uUrl: String, epgUrl: String, label: String) {
        clearNotice()
        // The first playlist becomes the primary source; later ones are added as extras.
        val cfg = iptvRepository.observeConfig().first()

        val saved = if (cfg.m3uUrl.isNotBlank()) {
            iptvRepository.addExtraPlaylist(label, m3uUrl, epgUrl)
        } else {
            iptvRepository.saveConfig(m3uUrl, epgUrl)
            if (label.isNotBlank()) iptvRepository.savePlaylistLabel(label)
            true
        }

        if (!saved) {
            notice(if (cfg.m3uUrl.isBlank()) SetupNotice.IPTV_INVALID else SetupNotice.IPTV_LIMIT)
        }
    }

    /**
     * A blank URL is rejected synchronously, before any coroutine starts. Both URLs are trimmed,
     * and the label is empty, so the primary path skips savePlaylistLabel.
     */
    fun addM3u(url: String, epgUrl: String) {
        if (url.isBlank()) {
            notice(SetupNotice.IPTV_INVALID)
            return
        }

        viewModelScope.launch {
            savePlaylist(url.trim(), epgUrl.trim(), "")
        }
    }

    /**
     * All three fields are trimmed and must be non-blank after trimming.
     */
    fun addXtream(host: String, username: String, password: String) {
        val trimmedHost = host.trim()
        val user = username.trim()
        val pass = password.trim()

        if (trimmedHost.isBlank() || user.isBlank() || pass.isBlank()) {
            notice(SetupNotice.IPTV_INVALID)
            return
        }

        // Xtream credentials are stored as one space-separated playlist entry.
        val xtreamStringUrl = "$trimmedHost $user $pass"

        // The same combined string is passed as both the playlist and the EPG URL. Example: host
        // "h1", user "a", pass "b" gives "h1 a b".
        viewModelScope.launch {
            savePlaylist(xtreamStringUrl, xtreamStringUrl, "")
        }
    }

    /**
     * Stalker middleware takes the portal address and the MAC address.
     */
    fun addStalker(portalUrl: String, macAddress: String) {
        // Both fields are checked before launching, so an incomplete form never reaches the
        // repository.
        if (portalUrl.isBlank() || macAddress.isBlank()) {
            notice(SetupNotice.IPTV_INVALID)
            return
        }

        viewModelScope.launch {
            clearNotice()
            val cfg = iptvRepository.observeConfig().first()

            // The primary Stalker slot is filled first. Later portals go in as extras with an
            // empty name, and the repository's false result is reported as the limit notice.
            val saved = if (cfg.stalkerPortalUrl.isBlank()) {
                iptvRepository.saveStalkerConfig(portalUrl, macAddress)
                true
            } else {
                iptvRepository.addExtraStalkerPortal("", portalUrl, macAddress)
            }

            if (!saved) {
                notice(SetupNotice.IPTV_LIMIT)
            }
        }
    }

    /**
     * Adds a picked local M3U file as a source, keeping persistable read access to it and
     * labelling it from the file's display name.
     */
    fun addLocalFile(uri: Uri) {
        viewModelScope.launch {
            clearNotice()
            // takePersistableUriPermission throws SecurityException when the provider granted no
            // persistable permission. runCatching discards that exception, so the file is still
            // added with access for the current grant only.
            runCatching {
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION,
                )
            }
            // A query failure, a null cursor and an empty cursor all leave displayName null. use
            // closes the cursor in every case.
            val displayName = runCatching {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { cursor ->
                        if (cursor.moveToFirst()) cursor.getString(0) else null
                    }
            }.getOrNull()
            // The label is the name before the last dot, e.g. "channels.m3u8" gives "channels". A
            // name without a dot is used whole, and a missing or blank result gives "M3U".
            val fileLabel = displayName
                ?.substringBeforeLast('.')
                ?.takeIf { it.isNotBlank() }
                ?: "M3U"

            val added = iptvRepository.addLocalFileSource(uri.toString(), fileLabel)
            if (!added) notice(SetupNotice.IPTV_LIMIT)
        }
    }

    /** Reports that the picked local file could not be used. */
    fun localFileUnavailable() {
        notice(SetupNotice.IPTV_FILE_UNAVAILABLE)
    }

    /** True when the build ships the CloudStream engine. */
    val canAddAddonByLink: Boolean
        get() = BuildConfig.CLOUDSTREAM_ENABLED

    /**
     * Uses the same build flag as canAddAddonByLink and chooses between two panel pages.
     */
    val addonPanelUrl: String
        get() = if (BuildConfig.CLOUDSTREAM_ENABLED) PANEL_ADDONS_URL else PANEL_OVERVIEW_URL

    /**
     * Installs an add-on from a manifest link and registers its catalogs.
     */
    fun addAddon(url: String) {
        // Blank links and calls made while an install is running are ignored. addonBusy doubles as
        // the progress flag and is reset on both the failure path and the success path.
        if (url.isBlank() || _state.value.addonBusy) return
        viewModelScope.launch {
            _state.update { it.copy(addonBusy = true, addonAddedName = null, notice = null) }
            val result = streamRepository.addCustomAddon(url.trim())
            val error = result.exceptionOrNull()
            if (error != null) {
                _state.update { it.copy(addonBusy = false) }
                // The exception message goes along as the notice detail only when it is non-blank;
                // otherwise the detail is null.
                notice(SetupNotice.ADDON_FAILED, error.message?.takeIf { it.isNotBlank() })
                return@launch
            }
            val addon = result.getOrThrow()
            // Catalog registration uses the full installed list, not just the new add-on. Its
            // failure is ignored, so the add-on is still reported as added.
            runCatching {
                val all = streamRepository.getInstalledAddons().first()
                catalogRepository.syncAddonCatalogs(all)
            }
            _state.update { it.copy(addonBusy = false, addonAddedName = addon.name) }
            // Runs only for signed-in users, and a failed push is ignored.
            if (isSignedIn) runCatching { cloudSyncRepository.pushToCloud() }
        }
    }

    /** Marks the IPTV step as visible, so newly added sources trigger a reload. */
    fun enterIptvStep() {
        // stopAll is the only place that clears this flag again.
        watchingIptv = true
    }

    /**
     * Streams entries as they arrive. Each callback with an entry appends it to a fresh copy of
     * the list. A non-empty error list replaces the stored message, joined with newlines. The
     * error is shown only when no entry arrived at all. Example: with two sources where one fails
     * and one yields channels, iptvError ends up null.
     */
    private fun loadIptv() {
        iptvLoadJob?.cancel()
        iptvLoadJob = viewModelScope.launch {
            _state.update { it.copy(iptvLoading = true, iptvError = null, iptvEntries = emptyList()) }

            var errorMessage: String? = null

            iptvRepository.loadEntriesProgressively { entry, _, errorMessages ->
                if (entry != null) {
                    _state.update { it.copy(iptvEntries = it.iptvEntries + entry) }
                }
                if (errorMessages.isNotEmpty()) {
                    errorMessage = errorMessages.joinToString("\n")
                }
            }
            _state.update {
                it.copy(
                    iptvLoading = false,
                    iptvError = if (it.iptvEntries.isEmpty()) errorMessage else null,
                )
            }
        }
    }

    /**
     * Only one notice is held at a time. A new notice replaces both the old notice and its detail,
     * and the detail defaults to null so a stale detail never sticks to a new notice.
     */
    private fun notice(notice: SetupNotice, detail: String? = null) {
        _state.update { it.copy(notice = notice, noticeDetail = detail) }
    }

    fun clearNotice() {
        _state.update { it.copy(notice = null, noticeDetail = null) }
    }

    /**
     * Order is primary M3U, extra playlists, primary Stalker, extra portals. Keys are "m3u:" or
     * "stalker:" followed by "primary" or the extra's id, and the boolean is true only for Stalker
     * entries. onIptvConfig compares these keys, so changing their format makes existing sources
     * look new.
     */
    private fun summarize(cfg: IptvConfig): List<IptvSourceSummary> = buildList {
        if (cfg.m3uUrl.isNotBlank()) {
            add(
                IptvSourceSummary(
                    "m3u:primary",
                    sourceDisplayName(cfg.playlistLabel, cfg.m3uUrl, "IPTV"),
                    false,
                ),
            )
        }
        cfg.extraPlaylists.forEach { playlist ->
            add(
                IptvSourceSummary(
                    "m3u:${playlist.id}",
                    sourceDisplayName(playlist.label, playlist.m3uUrl, "IPTV"),
                    false,
                ),
            )
        }
        if (cfg.stalkerPortalUrl.isNotBlank()) {
            add(
                IptvSourceSummary(
                    "stalker:primary",
                    sourceDisplayName("", cfg.stalkerPortalUrl, "Stalker"),
                    true,
                ),
            )
        }
        cfg.extraStalkerPortals.forEach { portal ->
            add(
                IptvSourceSummary(
                    "stalker:${portal.id}",
                    sourceDisplayName(portal.name, portal.portalUrl, "Stalker"),
                    true,
                ),
            )
        }
    }

    fun selectHomeKind(kind: HomeServerKind) {
        _state.update { it.copy(homeKind = kind) }
    }

    /**
     * The count comes from the connections collected in init. Example: with five connections, the
     * call shows HOME_LIMIT without contacting the server. homeConnecting is cleared after connect
     * returns, whatever the result.
     */
    fun connectHomeServer(url: String, username: String, password: String) {
        if (_state.value.homeConnecting) return
        viewModelScope.launch {
            clearNotice()
            if (_state.value.homeConnections.size >= MAX_HOME_SERVERS) {
                notice(SetupNotice.HOME_LIMIT)
                return@launch
            }
            _state.update { it.copy(homeConnecting = true) }
            val result = homeServerRepository.connect(_state.value.homeKind, url, username, password)
            _state.update { it.copy(homeConnecting = false) }
            if (result.isFailure) {
                notice(homeFailure(result.exceptionOrNull()))
                return@launch
            }
            notice(SetupNotice.HOME_CONNECTED)
            // Warm every library up right away.
            runCatching { homeServerRepository.fetchAllLibraries(true) }
        }
    }

    /**
     * Starts a pairing-code login and polls until it is approved, fails or expires.
     */
    fun startHomeCode(url: String) {
        // The previous pairing job is cancelled so that only one code flow polls at a time.
        homeCodeJob?.cancel()
        homeCodeJob = viewModelScope.launch {
            clearNotice()
            if (_state.value.homeConnections.size >= MAX_HOME_SERVERS) {
                notice(SetupNotice.HOME_LIMIT)
                return@launch
            }
            _state.update { it.copy(homeConnecting = true) }
            val start = homeServerRepository.startCodeAuth(_state.value.homeKind, url)
            _state.update { it.copy(homeConnecting = false) }
            val codeAuth = start.getOrElse {
                notice(homeFailure(it))
                return@launch
            }

            _state.update { it.copy(homeCodeAuth = codeAuth) }
            // expiresInSec is converted to an absolute wall-clock deadline. Example: 300 gives now
            // plus 300000 ms.
            val deadline = System.currentTimeMillis() + codeAuth.expiresInSec * 1000L
            var finished: HomeServerCodePoll
            // The deadline is checked before each wait, so a poll that starts just before expiry
            // still runs. The interval has a floor of 2 s: intervalSec 1 waits 2000 ms and 5 waits
            // 5000 ms.
            do {
                if (System.currentTimeMillis() >= deadline) {
                    _state.update { it.copy(homeCodeAuth = null) }
                    notice(SetupNotice.HOME_EXPIRED)
                    return@launch
                }
                delay(maxOf(codeAuth.intervalSec, 2) * 1000L)
                finished = homeServerRepository.pollCodeAuth(codeAuth)
            } while (finished == HomeServerCodePoll.Pending)

            // The loop exits only on a non-Pending result, so the code dialog is closed before the
            // outcome is reported.
            _state.update { it.copy(homeCodeAuth = null) }
            when (finished) {
                is HomeServerCodePoll.Connected -> {
                    notice(SetupNotice.HOME_CONNECTED)
                    runCatching { homeServerRepository.fetchAllLibraries(true) }
                }
                is HomeServerCodePoll.Failed -> {
                    // The Failed message is compared against the exact strings "no_servers" and
                    // "expired". Any other text, including null, gives the generic failure.
                    when (finished.message) {
                        "no_servers" -> notice(SetupNotice.HOME_NO_SERVERS)
                        "expired" -> notice(SetupNotice.HOME_EXPIRED)
                        else -> notice(SetupNotice.HOME_FAILED)
                    }
                }
                HomeServerCodePoll.Pending -> Unit
            }
        }
    }

    /**
     * homeConnecting is also reset here, because a cancel during startCodeAuth would otherwise
     * leave it true.
     */
    fun cancelHomeCode() {
        homeCodeJob?.cancel()
        _state.update { it.copy(homeConnecting = false, homeCodeAuth = null) }
    }

    /** Maps a home server login error to the notice shown for it. */
    private fun homeFailure(cause: Throwable?): SetupNotice {
        // A null cause, or any exception that is not a HomeServerLoginException, maps to
        // HOME_FAILED.
        val loginFailure = (cause as? HomeServerLoginException)?.failure ?: return SetupNotice.HOME_FAILED
        return when (loginFailure) {
            HomeServerLoginFailure.PROFILE -> SetupNotice.HOME_PROFILE
            HomeServerLoginFailure.PIN -> SetupNotice.HOME_PIN
            else -> SetupNotice.HOME_FAILED
        }
    }

    /**
     * Calls are ignored silently while another account flow runs, while a QR is showing, or when
     * the account is already linked.
     */
    fun connectAccount(account: WizardAccount) {
        val state = _state.value
        // Guard against a second connect while one is running or a QR is already on screen.
        if (state.accountBusy != null || state.accountQr != null) return
        val alreadyConnected = when (account) {
            WizardAccount.TMDB -> state.tmdbConnected
            WizardAccount.TRAKT -> state.traktConnected
            WizardAccount.SIMKL -> state.simklConnected
        }
        if (alreadyConnected) return

        clearNotice()
        accountJob?.cancel()
        // accountBusy is set inside the job and cleared together with the QR after the runner
        // returns. A cancelled job stops at its current delay and never reaches that reset, which
        // is why cancelAccount and stopAll clear both fields themselves.
        accountJob = viewModelScope.launch {
            _state.update { it.copy(accountBusy = account) }
            when (account) {
                WizardAccount.TMDB -> runTmdb()
                WizardAccount.TRAKT -> runTrakt()
                WizardAccount.SIMKL -> runSimkl()
            }
            _state.update { it.copy(accountBusy = null, accountQr = null) }
        }
    }

    fun cancelAccount() {
        accountJob?.cancel()
        _state.update { it.copy(accountBusy = null, accountQr = null) }
    }

    /** Shows the QR for continuing the setup on a phone. */
    fun openPhoneQr() {
        // The QR opens right away. The cloud push runs in the background and its failure is
        // ignored, so the QR shows even if the push fails.
        if (!isSignedIn) return
        _state.update { it.copy(phoneQrOpen = true) }
        // Push the current setup to the cloud so the phone sees it.
        viewModelScope.launch { runCatching { cloudSyncRepository.pushToCloud() } }
    }

    fun closePhoneQr() = _state.update { it.copy(phoneQrOpen = false) }

    /** Loads the current setting values into the wizard's extras. */
    fun loadExtras() {
        // Reads one snapshot of the settings for the current profile and replaces the whole extras
        // map with it.
        viewModelScope.launch {
            val profileId = profileManager.getProfileId()
            val prefs = context.settingsDataStore.data.first()

            // The stored text is trimmed and lower-cased before the off check. Example: " Off "
            // becomes "off", which gives false, while "Seamless only" gives true. A missing value
            // also gives false.
            val fpsMode = prefs[profileString(profileId, "frame_rate_matching_mode")]
                ?.trim()
                ?.lowercase(Locale.ROOT)

            // Unset keys default to true for auto next episode, auto best source, smooth scrolling
            // and clean subtitles, and to false for every other extra.
            val extras = mutableMapOf<WizardExtra, Boolean>()

            val spoiler = prefs[profileBoolean(profileId, "spoiler_blur")] ?: false
            extras[WizardExtra.SPOILER_BLUR] = spoiler

            val autoNext = prefs[profileBoolean(profileId, "auto_play_next")] ?: true
            extras[WizardExtra.AUTO_NEXT_EPISODE] = autoNext

            val autoBest = prefs[profileBoolean(profileId, "auto_play_single_source")] ?: true
            extras[WizardExtra.AUTO_BEST_SOURCE] = autoBest

            val trailers = prefs[profileBoolean(profileId, "trailer_auto_play")] ?: false
            extras[WizardExtra.TRAILERS] = trailers

            val trailerSound = prefs[profileBoolean(profileId, "trailer_sound_enabled")] ?: false
            extras[WizardExtra.TRAILER_SOUND] = trailerSound

            extras[WizardExtra.FRAME_RATE] = fpsMode != null && fpsMode != "off"

            val aiSubs = prefs[aiSubtitlesKey] ?: false
            extras[WizardExtra.AI_SUBTITLES] = aiSubs

            val smoothScroll = prefs[profileBoolean(profileId, "smooth_scrolling")] ?: true
            extras[WizardExtra.SMOOTH_SCROLL] = smoothScroll

            val oled = prefs[oledKey] ?: false
            extras[WizardExtra.OLED_BLACK] = oled

            val dolbyVision = prefs[profileBoolean(profileId, "dolby_vision_compat_enabled")] ?: false
            extras[WizardExtra.DOLBY_VISION] = dolbyVision

            val specials = prefs[profileBoolean(profileId, "include_specials")] ?: false
            extras[WizardExtra.INCLUDE_SPECIALS] = specials

            val cleanSubs = prefs[cleanSubtitlesKey] ?: true
            extras[WizardExtra.CLEAN_SUBTITLES] = cleanSubs

            _state.update { it.copy(extras = extras) }
        }
    }

    /** Flips one of the extra switches on screen; nothing is stored until [commitExtras]. */
    fun toggleExtra(extra: WizardExtra) {
        // A key missing from the map counts as false, so the first toggle of an extra that was
        // never loaded turns it on.
        _state.update { state ->
            state.copy(extras = state.extras + (extra to !(state.extras[extra] == true)))
        }
    }

    /**
     * Writes the wizard's extra switches to the current profile's settings.
     */
    fun commitExtras() {
        // The map is snapshotted before launching, so later toggles don't change this write. An
        // empty map, for example before loadExtras has finished, writes nothing.
        val chosen = _state.value.extras
        if (chosen.isEmpty()) return

        viewModelScope.launch {
            val profileId = profileManager.getProfileId()
            runCatching {
                // All extras are written in one DataStore edit, which applies atomically. Any
                // failure is swallowed by runCatching.
                context.settingsDataStore.edit { prefs ->
                    chosen.forEach { (extra, enabled) ->
                        when (extra) {
                            WizardExtra.SPOILER_BLUR ->
                                prefs[profileBoolean(profileId, "spoiler_blur")] = enabled
                            WizardExtra.AUTO_NEXT_EPISODE ->
                                prefs[profileBoolean(profileId, "auto_play_next")] = enabled
                            WizardExtra.AUTO_BEST_SOURCE ->
                                prefs[profileBoolean(profileId, "auto_play_single_source")] = enabled
                            WizardExtra.TRAILERS ->
                                prefs[profileBoolean(profileId, "trailer_auto_play")] = enabled
                            WizardExtra.TRAILER_SOUND ->
                                prefs[profileBoolean(profileId, "trailer_sound_enabled")] = enabled
                            // Stored as the values settings offers (SettingsLabels.frameRateLabel).
                            WizardExtra.FRAME_RATE ->
                                prefs[profileString(profileId, "frame_rate_matching_mode")] =
                                    if (enabled) "Seamless only" else "Off"
                            WizardExtra.AI_SUBTITLES ->
                                prefs[aiSubtitlesKey] = enabled
                            WizardExtra.SMOOTH_SCROLL ->
                                prefs[profileBoolean(profileId, "smooth_scrolling")] = enabled
                            WizardExtra.OLED_BLACK ->
                                prefs[oledKey] = enabled
                            WizardExtra.DOLBY_VISION ->
                                prefs[profileBoolean(profileId, "dolby_vision_compat_enabled")] = enabled
                            WizardExtra.INCLUDE_SPECIALS ->
                                prefs[profileBoolean(profileId, "include_specials")] = enabled
                            WizardExtra.CLEAN_SUBTITLES ->
                                prefs[cleanSubtitlesKey] = enabled
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty list switches to AUTO and keeps the previous manual list. Otherwise codes
     * are upper-cased and deduplicated in first-seen order: ["de", "DE", "at"] becomes ["DE",
     * "AT"].
     */
    fun setEpgManual(countries: List<String>?) {
        if (countries.isNullOrEmpty()) {
            _state.update { it.copy(epgMode = EpgMode.AUTO) }
        } else {
            _state.update {
                it.copy(
                    epgMode = EpgMode.MANUAL,
                    epgManual = countries.map { code -> code.uppercase(Locale.ROOT) }.distinct(),
                )
            }
        }
    }

    /**
     * Calls are ignored while a load is running. Each query falls back to an empty list on its
     * own, so one failing doesn't discard the other's result.
     */
    fun loadEpgOptions() {
        if (_state.value.epgOptionsLoading) return
        viewModelScope.launch {
            _state.update { it.copy(epgOptionsLoading = true) }
            val options = runCatching { iptvRepository.epgCountryOptions() }.getOrDefault(emptyList())
            val suggested = runCatching { iptvRepository.suggestEpgCountries() }.getOrDefault(emptyList())
            _state.update { it.copy(epgOptionsLoading = false, epgOptions = options, epgSuggested = suggested) }
        }
    }

    /**
     * Derives the EPG mode (and the manual country list) from the saved IPTV preferences. Until the
     * EPG setup has been done once, the mode chosen in the wizard is kept.
     */
    fun prepareEpg(contentLanguage: String, appLanguage: String) {
        viewModelScope.launch {
            val prefs = iptvRepository.observeIptvPrefs().first()
            val manual = prefs.epgCountries
            val preferred = epgCountryFor(contentLanguage, appLanguage)

            // The branches are checked in order. Example with setup done and automatic sources on:
            // countries ["DE"] with preferred "DE" gives SEMI, ["DE", "AT"] gives MANUAL, and null
            // gives AUTO.
            val mode = when {
                !prefs.epgSetupDone -> _state.value.epgMode
                // Only MANUAL turns the automatic sources off (commitEpg).
                !prefs.autoEpgSourcesEnabled -> EpgMode.MANUAL
                manual.isNullOrEmpty() -> EpgMode.AUTO
                manual == listOf(preferred) -> EpgMode.SEMI
                else -> EpgMode.MANUAL
            }

            // The manual list is replaced only in MANUAL mode; otherwise the wizard's current list
            // is kept.
            _state.update {
                it.copy(
                    epgMode = mode,
                    epgManual = if (mode == EpgMode.MANUAL) manual.orEmpty() else it.epgManual,
                )
            }
        }
    }

    /** Picks how EPG guides are chosen. */
    fun selectEpgMode(mode: EpgMode) {
        _state.update { it.copy(epgMode = mode) }
    }

    /**
     * Saves the EPG step: automatic sources on/off and the countries to match.
     */
    fun commitEpg(contentLanguage: String, appLanguage: String) {
        // The state is snapshotted before launching, so mode changes made after this call don't
        // affect the write.
        val s = _state.value
        viewModelScope.launch {
            // AUTO and SEMI keep automatic sources on; SEMI stores only the language's country and
            // AUTO none (all countries); MANUAL turns them off.
            val autoSources = s.epgMode != EpgMode.MANUAL
            val countries = when (s.epgMode) {
                EpgMode.MANUAL -> s.epgManual.ifEmpty {
                    // Nothing selected: fall back to the language's country.
                    listOf(epgCountryFor(contentLanguage, appLanguage))
                }
                EpgMode.SEMI -> listOf(epgCountryFor(contentLanguage, appLanguage))
                EpgMode.AUTO -> null
            }

            // The three settings are written one after another, in this order, from the same
            // snapshot.
            iptvRepository.setAutoEpgSourcesEnabled(autoSources)
            iptvRepository.setEpgSetupDone(true)
            iptvRepository.setEpgCountries(countries)
        }
    }

    /** Stops the running sign-in and pairing flows and closes their dialogs. */
    fun stopAll() {
        // Clearing watchingIptv stops new sources from triggering reloads. The dialog and busy
        // flags are reset because cancelled jobs skip their own cleanup.
        watchingIptv = false
        homeCodeJob?.cancel()
        accountJob?.cancel()
        _state.update {
            it.copy(
                phoneQrOpen = false,
                homeConnecting = false,
                homeCodeAuth = null,
                accountBusy = null,
                accountQr = null,
            )
        }
    }

    /**
     * viewModelScope cancels its jobs on clear anyway. stopAll additionally resets the flags in
     * the state.
     */
    override fun onCleared() {
        stopAll()
        super.onCleared()
    }

    /**
     * The deadline is fixed at 10 minutes with 3 s between polls, which allows about 200 polls.
     * The QR carries only the approve link and no code.
     */
    private suspend fun runTmdb() {
        val request = tmdbAccountRepository.startAuth().getOrNull()
            ?: run {
                notice(SetupNotice.ACCOUNT_FAILED)
                return
            }
        // TMDB sign-in is a link the user opens on their phone.
        _state.update { it.copy(accountQr = AccountQr(WizardAccount.TMDB, request.approveUrl, null)) }

        val deadline = System.currentTimeMillis() + 10 * 60 * 1000L
        while (System.currentTimeMillis() < deadline) {
            delay(3_000L)
            when (tmdbAccountRepository.completeAuth(request.requestToken)) {
                is TmdbAuthPoll.Approved -> {
                    accountConnected()
                    return
                }
                is TmdbAuthPoll.Failed -> {
                    notice(SetupNotice.ACCOUNT_FAILED)
                    return
                }
                TmdbAuthPoll.Pending -> Unit
            }
        }
        notice(SetupNotice.ACCOUNT_FAILED)
    }

    /**
     * The wait between polls is the server interval with a floor of 1 s. A successful poll means
     * the token was obtained.
     */
    private suspend fun runTrakt() {
        val code = runCatching { traktRepository.getDeviceCode() }.getOrNull()
            ?: run {
                notice(SetupNotice.ACCOUNT_FAILED)
                return
            }
        _state.update { it.copy(accountQr = AccountQr(WizardAccount.TRAKT, code.verificationUrl, code.userCode)) }

        val deadline = System.currentTimeMillis() + code.expiresIn * 1000L
        while (System.currentTimeMillis() < deadline) {
            delay(maxOf(code.interval, 1) * 1000L)
            // HTTP 400, or a message containing "400" or "pending", means still waiting. HTTP 429,
            // or "429" in the message, adds one extra interval of wait. Example: with interval 5,
            // a 429 makes the next poll come about 10 s later. Any other error reports failure,
            // and the return inside the inline fold leaves runTrakt.
            val pending = runCatching { traktRepository.pollForToken(code.deviceCode) }
                .fold(
                    onSuccess = { false },
                    onFailure = { e ->
                        val http = e as? HttpException
                        val pending = http?.code() == 400 ||
                            e.message?.contains("400") == true ||
                            e.message?.contains("pending") == true
                        val slowDown = http?.code() == 429 || e.message?.contains("429") == true
                        if (!pending && !slowDown) {
                            notice(SetupNotice.ACCOUNT_FAILED)
                            return
                        }
                        if (slowDown) delay(maxOf(code.interval, 1) * 1000L)
                        true
                    },
                )
            if (pending) continue

            accountConnected()
            // Refresh Trakt data in the background once connected.
            viewModelScope.launch {
                runCatching { traktRepository.clearContinueWatchingCache() }
                runCatching { traktSyncService.performFullSync() }
            }
            return
        }
        notice(SetupNotice.ACCOUNT_FAILED)
    }

    private suspend fun runSimkl() {
        // When Simkl is unavailable, the function returns without a notice, and connectAccount
        // then just clears the busy flag.
        if (!_state.value.simklAvailable) return
        val code = runCatching { simklRepository.getDeviceCode() }.getOrNull()
            ?: run {
                notice(SetupNotice.ACCOUNT_FAILED)
                return
            }
        _state.update { it.copy(accountQr = AccountQr(WizardAccount.SIMKL, code.verificationUrl, code.userCode)) }

        val deadline = System.currentTimeMillis() + code.expiresIn * 1000L
        // Each SLOW_DOWN adds 5 s to the wait permanently. Example: interval 5 waits 5 s, and
        // after two slow-downs it waits 15 s. A poll that throws is treated as PENDING.
        var wait = maxOf(code.interval, 1) * 1000L
        while (System.currentTimeMillis() < deadline) {
            delay(wait)
            when (runCatching { simklRepository.pollForTokenStatus(code.userCode) }.getOrDefault(SimklPollStatus.PENDING)) {
                SimklPollStatus.PENDING -> Unit
                SimklPollStatus.SLOW_DOWN -> wait += 5_000L
                SimklPollStatus.EXPIRED, SimklPollStatus.FAILED -> {
                    notice(SetupNotice.ACCOUNT_FAILED)
                    return
                }
                SimklPollStatus.AUTHORIZED -> {
                    accountConnected()
                    return
                }
            }
        }
        notice(SetupNotice.ACCOUNT_FAILED)
    }

    /**
     * Shared by all three account runners. It shows the success notice and, when signed in, pushes
     * the linked account to the cloud, ignoring a failed push.
     */
    private suspend fun accountConnected() {
        notice(SetupNotice.ACCOUNT_CONNECTED)
        if (isSignedIn) runCatching { cloudSyncRepository.pushToCloud() }
    }

    companion object {
        /**
         * Panel pages opened from another device. addonPanelUrl chooses between the add-ons page
         * and the overview page.
         */
        const val PANEL_ADDONS_URL = "https://panel.example/eklentiler"
        const val PANEL_IPTV_URL = "https://panel.example/iptv"
        const val PANEL_OVERVIEW_URL = "https://panel.example/genel-bakis"

        /** Most home server connections the wizard allows. */
        private const val MAX_HOME_SERVERS = 5
    }
}
