/*
 * Runs the onboarding flow: a welcome screen with email, Google credential or polled QR-code
 * sign-in, an optional cloud-restore choice, and then a step-by-step personalization wizard. The
 * screen observes one immutable state flow, and every action replaces that state through update.
 * All three sign-in paths end in completeSignIn, which either shows the restore choice or calls
 * enterPersonalization to build the step list and the set of skipped steps. goNext saves the step
 * being left through commit before it advances. finish writes the final settings, uploads them
 * when signed in and marks setup done. Three job fields hold background work (QR polling, the
 * debounced email check and the delayed theme write), each cancelled when superseded or when the
 * model is cleared.
 */
package com.solnovex.iptv.ui.screens.onboarding

import android.content.Context
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.ProfileColors
import com.solnovex.iptv.data.repository.AppControlRepository
import com.solnovex.iptv.data.repository.AuthRepository
import com.solnovex.iptv.data.repository.AuthState
import com.solnovex.iptv.data.repository.CloudSyncRepository
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.ProfileManager
import com.solnovex.iptv.data.repository.ProfileRepository
import com.solnovex.iptv.data.repository.StreamRepository
import com.solnovex.iptv.data.repository.TvCodeAuthRepository
import com.solnovex.iptv.data.repository.TvCodePoll
import com.solnovex.iptv.data.repository.TvCodeSession
import com.solnovex.iptv.ui.theme.AppTheme
import com.solnovex.iptv.ui.theme.AppThemes
import com.solnovex.iptv.util.APP_LANGUAGE_KEY
import com.solnovex.iptv.util.AppLanguage
import com.solnovex.iptv.util.THEME_ID_KEY
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State holder for the onboarding flow: the welcome/sign-in screen (email, Google and QR
 * code), the optional cloud restore choice and the personalization wizard.
 */
@HiltViewModel
class OnboardingViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authRepository: AuthRepository,
    private val appControlRepository: AppControlRepository,
    private val cloudSyncRepository: CloudSyncRepository,
    private val streamRepository: StreamRepository,
    private val tvCodeAuthRepository: TvCodeAuthRepository,
    private val profileRepository: ProfileRepository,
    private val profileManager: ProfileManager,
    private val mediaRepository: MediaRepository,
) : ViewModel() {

    /**
     * Single source of truth for the screen; update applies each change as an atomic
     * read-modify-write on the current value, so coroutines running side by side do not lose each
     * other's changes.
     */
    private val _uiState = MutableStateFlow(OnboardingUiState())
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    /** The running QR sign-in loop. Null while not signing in. */
    private var tvCodeJob: Job? = null
    /**
     * Debounced registration lookup started by onEmailChanged; it is cancelled by newer input,
     * closeEmail, a completed sign-in, continueAsGuest and onCleared.
     */
    private var emailCheckJob: Job? = null
    /**
     * Pending delayed theme write; each previewTheme cancels the previous one, so only a selection
     * that stays unchanged for 120 ms is written.
     */
    private var themePreviewJob: Job? = null

    /**
     * A profile created in this wizard takes precedence over the repository's active profile. The
     * result is null when neither exists; callers then either skip the write
     * (writeContentLanguage) or fall back to profileManager.getProfileId() (the LAYOUT and WATCH
     * steps).
     */
    private suspend fun activeProfileId(): String? =
        _uiState.value.createdProfileId ?: profileRepository.getActiveProfileId()

    init {
        viewModelScope.launch {
            // Reads the auth state once, when the model is created; later sign-ins update
            // signedInEmail through completeSignIn instead.
            val auth = authRepository.authState.value
            if (auth is AuthState.Authenticated) {
                _uiState.update { it.copy(signedInEmail = auth.email) }
            } else {
                // Not signed in yet: the restore choice is made after sign-in.
                cloudSyncRepository.restoreDecisionPending = true
            }

            // A failed read yields null: the resume marker is then not written, the language falls
            // back to the default and the theme comes from AppThemes.byId(null).
            val privateSettings = runCatching {
                context.settingsDataStore.data.first()
            }.getOrNull()
            // A started onboarding is resumed on the next launch until it is finished.
            if (privateSettings != null && privateSettings[ONBOARDING_STATE_KEY] == null) {
                // Written only when the key is absent, so an existing value is never overwritten;
                // a failed write is ignored.
                runCatching { context.settingsDataStore.edit { it[ONBOARDING_STATE_KEY] = ONBOARDING_STATE_PENDING } }
            }
            // With no stored language, AppLanguage.DEFAULT.code is used, and the content language
            // is derived from whichever language wins.
            val language = privateSettings?.get(APP_LANGUAGE_KEY) ?: AppLanguage.DEFAULT.code
            _uiState.update {
                it.copy(
                    appLanguage = language,
                    contentLanguage = defaultContentLanguageFor(language),
                    themeId = AppThemes.byId(privateSettings?.get(THEME_ID_KEY)).id,
                )
            }
        }
    }

    // ----- Commit ----------------------------------------------------------------------

    /** Persists the choices of [step]; called when the user leaves it. */
    private suspend fun commit(step: OnboardingStep) {
        val state = _uiState.value
        when (step) {
            OnboardingStep.LANGUAGE -> {
                context.settingsDataStore.edit { prefs ->
                    prefs[APP_LANGUAGE_KEY] = state.appLanguage
                }
                // Without an active profile the content language is not written here; the PROFILE
                // step writes it once the profile exists.
                activeProfileId()?.let { writeContentLanguage(state.contentLanguage) }
            }
            OnboardingStep.THEME -> {
                context.settingsDataStore.edit { prefs ->
                    prefs[THEME_ID_KEY] = state.themeId
                }
            }
            OnboardingStep.PROFILE -> {
                val createdProfileId = _uiState.value.createdProfileId
                // A blank or whitespace-only name falls back to a default, e.g. "  " with app
                // language "en" gives "Profile 1", and any other language gives "Profil 1".
                val name = state.profileName.trim().ifBlank {
                    defaultProfileName(state.appLanguage)
                }
                // The first pass through this step creates and activates a profile and records its
                // ID. Going back and forward again updates that same profile instead of creating a
                // second one.
                if (createdProfileId == null) {
                    // The avatar ID modulo the palette size picks the color; with a palette of 8
                    // colors, avatar 10 uses index 2.
                    val color = ProfileColors.colors[state.avatarId % ProfileColors.colors.size]
                    val profile = profileRepository.createProfile(
                        name,
                        color.toLong(),
                        state.avatarId,
                    )
                    profileRepository.setActiveProfile(profile.id)
                    _uiState.update { it.copy(createdProfileId = profile.id) }
                } else {
                    // Only the name and avatar are updated, so the color chosen at creation stays.
                    // If the created profile is no longer listed, nothing is changed.
                    val current = profileRepository.getProfiles()
                        .firstOrNull { it.id == createdProfileId }
                    if (current != null) {
                        profileRepository.updateProfile(
                            current.copy(
                                name = name,
                                avatarId = state.avatarId,
                            ),
                        )
                    }
                }
                // Runs after the profile exists, so the activeProfileId lookup inside
                // writeContentLanguage finds createdProfileId.
                writeContentLanguage(state.contentLanguage)
            }
            OnboardingStep.LAYOUT -> {
                // Stored under a per-profile key. Any layout other than "Poster" is saved as
                // "Landscape", e.g. "Grid" becomes "Landscape".
                val pid = activeProfileId() ?: profileManager.getProfileId()
                context.settingsDataStore.edit { prefs ->
                    prefs[profileManager.profileStringKeyFor(pid, CARD_LAYOUT_KEY)] =
                        if (state.cardLayout != "Poster") "Landscape" else "Poster"
                }
            }
            OnboardingStep.WATCH -> {
                val pid = activeProfileId() ?: profileManager.getProfileId()
                // The chosen subtitle preference is written to the per-profile key. The value
                // "Auto" is kept only locally and is not saved to the account below.
                val language = subtitlePreference(state.subtitleMode, state.appLanguage)
                context.settingsDataStore.edit { prefs ->
                    prefs[profileManager.profileStringKeyFor(pid, "default_subtitle")] = language
                    prefs[profileManager.profileStringKeyFor(pid, "default_audio_language")] =
                        state.audioLanguage
                    prefs[profileManager.profileStringKeyFor(pid, "auto_play_max_quality")] =
                        state.maxQuality
                    prefs[profileManager.profileBooleanKeyFor(pid, "dolby_vision_compat_enabled")] =
                        state.dolbyVision
                }
                // Also save the chosen subtitle language to the account profile.
                if (language != "Auto") {
                    // A failed account save is ignored; the local preferences above are already
                    // written.
                    runCatching { authRepository.saveDefaultSubtitleToProfile(language) }
                }
            }
            else -> Unit
        }
    }

    // ----- Sign-in ---------------------------------------------------------------------

    /**
     * Shared handling after an email, Google or QR sign-in. When a restore decision is
     * pending and a cloud backup exists, the user is asked to choose; otherwise the backup
     * is restored and the personalization wizard opens.
     */
    private suspend fun completeSignIn(result: Result<*>, email: String?) {
        if (result.isFailure) {
            // A banned account gets the blocked message instead of the raw error.
            val error = result.exceptionOrNull()?.message
            // Detection uses the error text: a message containing "banned" in any case clears the
            // raw error and shows ACCOUNT_BLOCKED. Any other message is shown as the error with no
            // message code. A null message counts as not banned.
            val banned = error?.contains("banned", ignoreCase = true) == true
            _uiState.update {
                it.copy(
                    isBusy = false,
                    error = if (banned) null else error,
                    message = if (banned) OnboardingMessage.ACCOUNT_BLOCKED else null,
                )
            }
            return
        }
        // Signed in: the QR code and the email check are no longer needed.
        tvCodeJob?.cancel()
        emailCheckJob?.cancel()
        // Prefers the email from the auth state. Otherwise it uses the submitted address, or an
        // empty string for Google, which passes null. An empty string is still non-null, so
        // goBack, goNext and finish treat the user as signed in.
        val user = (authRepository.authState.value as? AuthState.Authenticated)
            ?.email ?: email.orEmpty()
        // The flag is set in init when the user was not signed in at start, and cleared by
        // continueAsGuest and onCleared. Only a hasCloudBackup result of exactly true asks the
        // user; false or null goes straight to the restore attempt.
        val requiresDecision = cloudSyncRepository.restoreDecisionPending
        // The password is cleared on every successful path so it does not stay in the state.
        if (requiresDecision && cloudSyncRepository.hasCloudBackup() == true) {
            _uiState.update {
                it.copy(
                    welcomeMode = WelcomeMode.RESTORE,
                    password = "",
                    isBusy = false,
                    signedInEmail = user,
                )
            }
            return
        }
        // A failed backup fetch is not treated as "no backup": the user gets the restore
        // screen with an error instead.
        val restore = runCatching { cloudSyncRepository.restoreFromBackup() }
            .getOrDefault(CloudSyncRepository.RestoreResult.FAILED)
        // Also reached when no decision was pending. The RESTORE screen with the failure message
        // lets the user retry or start fresh through chooseRestore.
        if (restore == CloudSyncRepository.RestoreResult.FAILED) {
            _uiState.update {
                it.copy(
                    welcomeMode = WelcomeMode.RESTORE,
                    password = "",
                    isBusy = false,
                    message = OnboardingMessage.RESTORE_FAILED,
                    signedInEmail = user,
                )
            }
            return
        }
        // A failed add-on sync is ignored and does not stop the wizard.
        runCatching { streamRepository.syncAddonsFromCloud() }
        _uiState.update { it.copy(password = "", isBusy = false, signedInEmail = user) }
        // signedIn = true makes enterPersonalization read back the restored settings and skip the
        // steps they already cover.
        enterPersonalization(signedIn = true)
    }

    private fun defaultProfileName(appLanguage: String?): String =
        if (appLanguage == "en") "Profile 1" else "Profil 1"

    /**
     * After a sign-in, marks the steps whose settings already exist so the wizard skips
     * them and takes over the stored languages and theme; then moves to the first
     * remaining step.
     */
    private suspend fun enterPersonalization(signedIn: Boolean) {
        // Collects the steps whose settings already exist; it stays empty for a guest or a fresh
        // start.
        val synced = mutableSetOf<OnboardingStep>()
        if (signedIn) {
            val current = runCatching { context.settingsDataStore.data.first() }.getOrNull()

            // A failed profile read counts as no profiles, so PROFILE, LAYOUT and WATCH are not
            // skipped.
            val profiles = runCatching { profileRepository.getProfiles() }
                .getOrDefault(emptyList())
            if (profiles.isNotEmpty()) {
                synced += OnboardingStep.PROFILE
                // Makes sure an active profile exists, so the later per-profile reads and writes
                // target a restored profile.
                if (profileRepository.getActiveProfileId() == null) {
                    runCatching { profileRepository.setActiveProfile(profiles.first().id) }
                }
            }

            current?.let { prefs ->
                if (prefs[APP_LANGUAGE_KEY] != null) synced += OnboardingStep.LANGUAGE
                if (prefs[THEME_ID_KEY] != null) synced += OnboardingStep.THEME

                if (profiles.isNotEmpty()) {
                    // LAYOUT and WATCH are checked only when profiles exist, and under the key of
                    // profileManager's current profile.
                    val pid = profileManager.getProfileId()
                    if (prefs[profileManager.profileStringKeyFor(pid, CARD_LAYOUT_KEY)] != null) {
                        synced += OnboardingStep.LAYOUT
                    }
                    if (prefs[profileManager.profileStringKeyFor(pid, "default_subtitle")] != null) {
                        synced += OnboardingStep.WATCH
                    }
                }
                // A stored app language replaces the current selection and resets the content
                // language to that language's default. The per-profile content language below can
                // then override it if it is non-blank.
                prefs[APP_LANGUAGE_KEY]?.let { cloudLanguage ->
                    _uiState.update {
                        it.copy(
                            appLanguage = cloudLanguage,
                            contentLanguage = defaultContentLanguageFor(cloudLanguage),
                        )
                    }
                }
                if (profiles.isNotEmpty()) {
                    val pid = profileManager.getProfileId()
                    prefs[profileManager.profileStringKeyFor(pid, CONTENT_LANGUAGE_KEY)]
                        ?.takeIf { it.isNotBlank() }
                        ?.let { cloudContentLanguage ->
                            _uiState.update { it.copy(contentLanguage = cloudContentLanguage) }
                        }
                }
                // Runs whenever the preferences were read, so the theme is reset from storage;
                // with no stored theme this is AppThemes.byId(null).
                _uiState.update { it.copy(themeId = AppThemes.byId(prefs[THEME_ID_KEY]).id) }
            }
        }

        // The step list is built from the skipped set and the selected features. nextStep from
        // WELCOME then picks the first step to show.
        _uiState.update {
            val steps = onboardingSteps(synced, it.features)
            it.copy(
                step = nextStep(steps, OnboardingStep.WELCOME),
                steps = steps,
                skippedSteps = synced,
            )
        }
    }

    /**
     * Polls the QR session until it resolves. Returns true when the sign-in succeeded and
     * false when the code expired, failed or the account is blocked.
     */
    private suspend fun pollTvCode(session: TvCodeSession): Boolean {
        // The deadline comes from the session lifetime, e.g. 600 s gives 600 000 ms. The interval
        // is at least 2 s: an intervalSeconds of 1 becomes 2000 ms, while 5 stays 5000 ms.
        val deadline = System.currentTimeMillis() + session.expiresInSeconds * 1000L
        val intervalMs = session.intervalSeconds.coerceAtLeast(2) * 1000L
        while (System.currentTimeMillis() < deadline) {
            // Waits before each poll, so the first poll comes one interval after the code is
            // shown. Cancelling tvCodeJob ends the loop here.
            delay(intervalMs)
            when (val poll = tvCodeAuthRepository.poll(session.deviceCode)) {
                TvCodePoll.Pending -> Unit
                // Returning false lets the loop in startQrSignIn fetch a fresh code while the user
                // is still on the welcome screen.
                TvCodePoll.Expired, TvCodePoll.Failed -> return false
                is TvCodePoll.Approved -> {
                    _uiState.update { it.copy(isBusy = true, error = null) }
                    // An approval without an email skips the block check and goes on to sign in.
                    val blocked = poll.email?.let { appControlRepository.checkEmailBlocked(it) }
                    if (blocked?.blocked == true) {
                        _uiState.update {
                            it.copy(
                                isBusy = false,
                                error = blocked.reason,
                                message = OnboardingMessage.ACCOUNT_BLOCKED,
                            )
                        }
                        return false
                    }
                    val result = authRepository.signInWithSessionTokens(
                        poll.accessToken,
                        poll.refreshToken,
                    )
                    // Not cancellable: completeSignIn cancels tvCodeJob, the job this poll runs in.
                    withContext(NonCancellable) { completeSignIn(result = result, email = poll.email) }
                    // On a failed sign-in, completeSignIn has already shown the error. The loop in
                    // startQrSignIn then keeps requesting new codes while signedInEmail is null
                    // and the step is WELCOME.
                    return result.isSuccess
                }
            }
        }
        return false // expired — the caller fetches a fresh code
    }

    // ----- Helpers ---------------------------------------------------------------------

    private suspend fun writeContentLanguage(code: String) {
        // Without any profile nothing is written and the media repository is not told about the
        // language.
        val pid = activeProfileId() ?: return
        context.settingsDataStore.edit { prefs ->
            prefs[profileManager.profileStringKeyFor(pid, CONTENT_LANGUAGE_KEY)] = code
        }
        // "en-US" is passed on as no override.
        mediaRepository.setContentLanguage(if (code == "en-US") null else code)
        // A failure while clearing the logo cache is ignored.
        runCatching { mediaRepository.clearLogoCache() }
    }

    // ----- Actions ---------------------------------------------------------------------

    /** Handles the back key; returns true when it was consumed. */
    fun back(): Boolean {
        // The checks run in order. The email form closes back to the sign-in choice. The restore
        // screen swallows the key so the choice cannot be bypassed. Wizard steps delegate to
        // goBack. The plain welcome screen returns false so the caller handles the key.
        val state = _uiState.value
        if (state.step == OnboardingStep.WELCOME && state.welcomeMode == WelcomeMode.EMAIL) {
            closeEmail()
            return true
        }
        if (state.step == OnboardingStep.WELCOME && state.welcomeMode == WelcomeMode.RESTORE) {
            return true
        }
        if (state.step != OnboardingStep.WELCOME) {
            return goBack()
        }
        return false
    }

    fun chooseRestore(choice: RestoreChoice) {
        // The isBusy guard keeps a second tap from starting another restore.
        if (_uiState.value.isBusy) return
        viewModelScope.launch {
            _uiState.update { it.copy(isBusy = true, error = null, message = null) }
            if (choice == RestoreChoice.RESTORE) {
                val restore = runCatching { cloudSyncRepository.restoreFromBackup() }
                    .getOrDefault(CloudSyncRepository.RestoreResult.FAILED)
                // A failed restore keeps the RESTORE screen and shows the message, so the user can
                // try again or start fresh.
                if (restore == CloudSyncRepository.RestoreResult.FAILED) {
                    _uiState.update {
                        it.copy(isBusy = false, message = OnboardingMessage.RESTORE_FAILED)
                    }
                    return@launch
                }
                runCatching { streamRepository.syncAddonsFromCloud() }
                _uiState.update { it.copy(welcomeMode = WelcomeMode.CHOOSE, isBusy = false) }
                enterPersonalization(signedIn = true)
            } else {
                // A failure is ignored and the wizard opens anyway. signedIn = false means no
                // stored settings are read and no steps are skipped, while signedInEmail stays
                // set.
                runCatching { cloudSyncRepository.startFreshWithoutRestore() }
                _uiState.update { it.copy(welcomeMode = WelcomeMode.CHOOSE, isBusy = false) }
                enterPersonalization(signedIn = false)
            }
        }
    }

    fun closeEmail() {
        emailCheckJob?.cancel()
        _uiState.update {
            it.copy(
                welcomeMode = WelcomeMode.CHOOSE,
                password = "",
                isBusy = false,
                error = null,
                message = null,
            )
        }
    }

    fun continueAsGuest() {
        // Clearing the flag means a later sign-in restores directly without asking.
        cloudSyncRepository.restoreDecisionPending = false
        tvCodeJob?.cancel()
        emailCheckJob?.cancel()
        _uiState.update { it.copy(error = null, message = null) }
        viewModelScope.launch {
            enterPersonalization(signedIn = false)
        }
    }

    fun finish() {
        if (_uiState.value.finished) return
        viewModelScope.launch {
            val state = _uiState.value
            // Each write is wrapped so that failures are ignored and finished is always set at the
            // end.
            runCatching {
                context.settingsDataStore.edit { prefs ->
                    prefs[APP_LANGUAGE_KEY] = state.appLanguage
                    prefs[THEME_ID_KEY] = state.themeId
                }
            }
            // Uploads only for a signed-in user; an empty-string email from a Google sign-in also
            // counts.
            if (state.signedInEmail != null) {
                runCatching { cloudSyncRepository.pushToCloud() }
            }
            // Marks onboarding done (and skips profile selection for the profile made here), so
            // the next start goes straight on.
            runCatching { finishSetup(_uiState.value, context.settingsDataStore) }
            _uiState.update { it.copy(finished = true) }
        }
    }

    fun goBack(): Boolean {
        val state = _uiState.value
        // No earlier step returns false, leaving the key to the caller.
        val previous = previousStep(state.steps, state.step) ?: return false
        // A signed-in user does not return to the welcome screen.
        if (previous == OnboardingStep.WELCOME && state.signedInEmail != null) return false
        _uiState.update { it.copy(step = previous) }
        if (previous == OnboardingStep.WELCOME) {
            // Returning to the welcome screen restarts QR polling. That loop ends on its own once
            // the step leaves WELCOME again.
            startQrSignIn()
        }
        return true
    }

    fun goNext() {
        val state = _uiState.value
        // The isBusy guard and the snapshot keep a double tap from committing twice. The next step
        // is computed from the step that was left.
        if (state.isBusy) return
        viewModelScope.launch {
            _uiState.update { it.copy(isBusy = true, error = null, message = null) }
            // A failed save is ignored; the user still advances.
            runCatching { commit(state.step) }
            val next = nextStep(_uiState.value.steps, state.step)
            // Leaving the wizard while signed in: upload the new settings.
            if (state.step in PERSONALIZATION_STEPS &&
                next !in PERSONALIZATION_STEPS &&
                state.signedInEmail != null
            ) {
                // A child coroutine, so the upload does not delay the step change; its failure is
                // ignored.
                launch { runCatching { cloudSyncRepository.pushToCloud() } }
            }
            _uiState.update { it.copy(step = next, isBusy = false) }
        }
    }

    fun googleSignInRequest(): GetCredentialRequest = authRepository.googleSignInRequest

    public override fun onCleared() {
        // The restore flag lives in the shared repository, so it is cleared here so it does not
        // outlive this model.
        cloudSyncRepository.restoreDecisionPending = false
        tvCodeJob?.cancel()
        emailCheckJob?.cancel()
        super.onCleared()
    }

    fun onEmailChanged(value: String) {
        val previous = normalizeEmail(_uiState.value.email)
        _uiState.update { it.copy(email = value, error = null, message = null) }
        val normalized = normalizeEmail(value)
        // A change that normalizes to the same address skips a new lookup, unless no status has
        // been computed yet (IDLE).
        if (normalized == previous && _uiState.value.emailStatus != EmailStatus.IDLE) return
        emailCheckJob?.cancel()
        if (isPlausibleEmail(normalized)) {
            _uiState.update { it.copy(emailStatus = EmailStatus.CHECKING) }
            emailCheckJob = viewModelScope.launch {
                delay(650L) // debounce typing
                // This runs after a 650 ms quiet period. A true, false or null answer maps to
                // REGISTERED, NEW or UNKNOWN.
                val registered = appControlRepository.checkEmailRegistered(normalized)
                // Ignore the answer when the address changed meanwhile.
                if (normalizeEmail(_uiState.value.email) != normalized) return@launch
                _uiState.update {
                    it.copy(
                        emailStatus = when (registered) {
                            true -> EmailStatus.REGISTERED
                            false -> EmailStatus.NEW
                            null -> EmailStatus.UNKNOWN
                        },
                    )
                }
            }
            return
        }
        // Input that is not a plausible address resets the status to IDLE and leaves no lookup
        // running.
        _uiState.update { it.copy(emailStatus = EmailStatus.IDLE) }
    }

    fun onGoogleFailed(detail: String?) {
        _uiState.update {
            it.copy(
                isBusy = false,
                error = detail?.takeIf { text -> text.isNotBlank() }?.take(160),
                message = OnboardingMessage.GOOGLE_FAILED,
            )
        }
    }

    fun onGoogleResult(result: GetCredentialResponse) {
        viewModelScope.launch {
            _uiState.update { it.copy(isBusy = true, error = null, message = null) }
            val signIn = authRepository.handleGoogleSignInResult(result)
            // Passes a null email, so the signed-in address comes from the auth state, or is an
            // empty string.
            completeSignIn(signIn, null)
        }
    }

    fun onGoogleUnavailable() {
        _uiState.update {
            it.copy(isBusy = false, error = null, message = OnboardingMessage.GOOGLE_UNAVAILABLE)
        }
    }

    fun onPasswordChanged(value: String) {
        _uiState.update { it.copy(password = value, error = null, message = null) }
    }

    fun openEmail() {
        _uiState.update { it.copy(welcomeMode = WelcomeMode.EMAIL, error = null, message = null) }
    }

    fun previewTheme(id: String) {
        // The state and the live preview change at once; only the stored value waits for the delay
        // below.
        _uiState.update { it.copy(themeId = id) }
        AppTheme.previewTheme(id)
        themePreviewJob?.cancel()
        themePreviewJob = viewModelScope.launch {
            delay(120L) // only persist once the selection settles
            runCatching {
                context.settingsDataStore.edit { prefs ->
                    prefs[THEME_ID_KEY] = id
                }
            }
        }
    }

    fun selectAppLanguage(code: String) {
        val state = _uiState.value
        // The content language follows the app language until the user changed it.
        val contentLanguage =
            if (state.contentLanguage == defaultContentLanguageFor(state.appLanguage)) {
                defaultContentLanguageFor(code)
            } else {
                state.contentLanguage
            }
        _uiState.update { it.copy(appLanguage = code, contentLanguage = contentLanguage) }
        // The app language is saved at once, not only when the LANGUAGE step is committed.
        viewModelScope.launch {
            runCatching {
                context.settingsDataStore.edit { prefs ->
                    prefs[APP_LANGUAGE_KEY] = code
                }
            }
        }
    }

    fun selectAudioLanguage(value: String) {
        _uiState.update { it.copy(audioLanguage = value) }
    }

    fun selectAvatar(id: Int) {
        _uiState.update { it.copy(avatarId = id) }
    }

    fun selectContentLanguage(code: String) {
        _uiState.update { it.copy(contentLanguage = code) }
    }

    fun selectDolbyVision(enabled: Boolean) {
        _uiState.update { it.copy(dolbyVision = enabled) }
    }

    fun selectLayout(layout: String) {
        _uiState.update { it.copy(cardLayout = layout) }
    }

    fun selectMaxQuality(value: String) {
        _uiState.update { it.copy(maxQuality = value) }
    }

    fun selectSubtitleMode(mode: SubtitleMode) {
        _uiState.update { it.copy(subtitleMode = mode) }
    }

    fun sendPasswordReset() {
        val email = normalizeEmail(_uiState.value.email)
        if (!isPlausibleEmail(email)) {
            _uiState.update { it.copy(error = null, message = OnboardingMessage.INVALID_EMAIL) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isBusy = true, error = null, message = null) }
            val result = authRepository.sendPasswordReset(email)
            _uiState.update {
                it.copy(
                    isBusy = false,
                    error = result.exceptionOrNull()?.message,
                    message = if (result.isSuccess) OnboardingMessage.RESET_SENT else null,
                )
            }
        }
    }

    fun setProfileName(value: String) {
        // The name is capped at 24 characters while typing; trimming and the blank fallback happen
        // in commit.
        _uiState.update { it.copy(profileName = value.take(24)) }
    }

    fun skipToFinish() {
        if (!_uiState.value.isBusy) {
            // Jumps straight to FINISH without committing the current step.
            _uiState.update { it.copy(step = OnboardingStep.FINISH) }
        }
    }

    /** Shows QR codes on the welcome screen and polls them until a sign-in succeeds. */
    fun startQrSignIn() {
        // Only one polling loop runs at a time, and none once signed in.
        if (tvCodeJob?.isActive == true || _uiState.value.signedInEmail != null) return
        tvCodeJob = viewModelScope.launch {
            while (_uiState.value.signedInEmail == null &&
                _uiState.value.step == OnboardingStep.WELCOME
            ) {
                val session = tvCodeAuthRepository.start()
                if (session == null) {
                    // While start keeps failing, a new session is requested every 5 s as long as
                    // the user stays on the welcome screen.
                    delay(5000L) // retry after a failed start
                    continue
                }
                // Each new session replaces the code shown on screen.
                _uiState.update { it.copy(tvCode = session) }
                if (pollTvCode(session)) break
            }
        }
    }

    fun submitEmail(createAccount: Boolean) {
        val state = _uiState.value
        if (state.isBusy) return
        val email = normalizeEmail(state.email)
        if (!isPlausibleEmail(email)) {
            _uiState.update { it.copy(error = null, message = OnboardingMessage.INVALID_EMAIL) }
            return
        }
        // createAccount forces sign-up. Otherwise the debounced lookup decides: a NEW status signs
        // up, and any other status signs in.
        val status = if (createAccount) EmailStatus.NEW else state.emailStatus
        if (!isPasswordAcceptable(state.password, status)) {
            _uiState.update {
                it.copy(
                    error = null,
                    message = if (status == EmailStatus.NEW) {
                        OnboardingMessage.PASSWORD_TOO_SHORT
                    } else {
                        OnboardingMessage.PASSWORD_REQUIRED
                    },
                )
            }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isBusy = true, error = null, message = null) }
            // The block check runs before any auth call, so a blocked address never reaches
            // sign-in or sign-up.
            val blocked = appControlRepository.checkEmailBlocked(email)
            if (blocked.blocked) {
                _uiState.update {
                    it.copy(
                        isBusy = false,
                        error = blocked.reason,
                        message = OnboardingMessage.ACCOUNT_BLOCKED,
                    )
                }
                return@launch
            }
            val result = if (status == EmailStatus.NEW) {
                authRepository.signUp(email, state.password)
            } else {
                authRepository.signIn(email, state.password)
            }
            completeSignIn(result, email)
        }
    }

    fun toggleShowPassword() {
        _uiState.update { it.copy(showPassword = !it.showPassword) }
    }

    fun toggleWizardFeature(feature: WizardFeature) {
        _uiState.update {
            // The step list is rebuilt from the stored skipped steps and the new feature set, so
            // toggling a feature adds or removes its steps without reading storage again.
            val features = toggleFeature(it.features, feature)
            it.copy(
                steps = onboardingSteps(it.skippedSteps, features),
                features = features,
            )
        }
    }

    private companion object {
        /**
         * These base names are combined with a profile ID through profileStringKeyFor, giving each
         * profile its own stored value.
         */
        const val CONTENT_LANGUAGE_KEY = "content_language"
        const val CARD_LAYOUT_KEY = "card_layout_mode"
    }
}
