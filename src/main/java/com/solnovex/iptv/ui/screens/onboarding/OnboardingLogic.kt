package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.ui.components.PickerKey
import com.solnovex.iptv.util.StoreFeatures
import java.net.URI

/**
 * With the four ids in EXTRA_ROW_IDS, this allows at most 12 extras. A thirteenth makes extraRows
 * index past the list.
 */
const val EXTRAS_PER_ROW = 3

const val THEMES_PER_ROW = 4

/** Row ids of the extras grid, one per row of [EXTRAS_PER_ROW] extras. */
internal val EXTRA_ROW_IDS = listOf(
    FormRowId.EXTRA_ROW_1, FormRowId.EXTRA_ROW_2, FormRowId.EXTRA_ROW_3, FormRowId.EXTRA_ROW_4
)

/** The footer's button row; focus arrives on its last button. */
internal fun buttonsRow(buttons: List<StepButton>): FormRow =
    FormRow(FormRowId.BUTTONS, buttons.size, buttons.lastIndex.coerceAtLeast(0))

/** Extra shown at [col] of the extras row [rowId], or null when there is none. */
internal fun extraAt(rowId: FormRowId, col: Int): WizardExtra? {
    val rowIndex = EXTRA_ROW_IDS.indexOf(rowId)
    if (rowIndex < 0 || col < 0 || col >= EXTRAS_PER_ROW) return null
    // getOrNull covers a last row holding fewer than EXTRAS_PER_ROW extras.
    return WizardExtra.entries.getOrNull(rowIndex * EXTRAS_PER_ROW + col)
}

/** Rows of the extras grid, [EXTRAS_PER_ROW] extras per row. */
internal fun extraRows(): List<FormRow> =
    WizardExtra.entries.chunked(EXTRAS_PER_ROW).mapIndexed { index, chunk ->
        FormRow(EXTRA_ROW_IDS[index], chunk.size, 0, true)
    }

/** Rows whose confirm opens a picker. */
internal val FormRowId.opensPicker: Boolean
    get() = when (this) {
        FormRowId.APP_LANGUAGE,
        FormRowId.CONTENT_LANGUAGE,
        FormRowId.SUBTITLE_MODE,
        FormRowId.AUDIO_LANGUAGE,
        FormRowId.MAX_QUALITY,
        FormRowId.DOLBY_VISION -> true
        else -> false
    }

/** Rows whose LEFT/RIGHT moves also change the selection. */
internal val FormRowId.selectsOnMove: Boolean
    get() = when (this) {
        FormRowId.AVATAR,
        FormRowId.THEME_TOP,
        FormRowId.THEME_BOTTOM,
        FormRowId.LAYOUT,
        FormRowId.EPG_MODE,
        FormRowId.HOME_KIND -> true
        else -> false
    }

/**
 * Applies one D-pad press: moves the cursor (keeping the column between
 * two grid rows, otherwise landing on the target row's anchor) and
 * reports what the press should trigger.
 */
internal fun FormNav.step(key: PickerKey, rows: List<FormRow>): Pair<FormNav, FormAction> {
    // With no rows, the cursor resets to FormNav() and nothing is triggered.
    if (rows.isEmpty()) return FormNav() to FormAction.None

    fun enter(fromRow: Int, col: Int, toRow: Int): FormNav {
        // The column carries over only between two grid rows. Otherwise the target row's anchor is
        // used. Either way it is clamped, so column 2 entering a one-item row lands on 0.
        val target = if (!rows[toRow].grid || !rows[fromRow].grid) rows[toRow].anchor else col
        return FormNav(toRow, target.coerceIn(0, (rows[toRow].size - 1).coerceAtLeast(0)))
    }

    // A stored cursor can point past the rows after they shrink, so both indices are clamped
    // before any move.
    val r = row.coerceIn(0, rows.lastIndex)
    val c = col.coerceIn(0, (rows[r].size - 1).coerceAtLeast(0))
    return when (key) {
        PickerKey.UP -> if (r > 0) enter(r, c, r - 1) to FormAction.None
            else FormNav(r, c) to FormAction.None
        PickerKey.DOWN -> if (r < rows.lastIndex) enter(r, c, r + 1) to FormAction.None
            else FormNav(r, c) to FormAction.None
        // Moved is reported only when the cursor really moves, so selectsOnMove rows change
        // selection. A press at the edge gives None.
        PickerKey.LEFT -> if (c > 0) FormNav(r, c - 1) to FormAction.Moved(r, c - 1)
            else FormNav(r, c) to FormAction.None
        PickerKey.RIGHT -> if (c < rows[r].size - 1) FormNav(r, c + 1) to FormAction.Moved(r, c + 1)
            else FormNav(r, c) to FormAction.None
        PickerKey.CENTER -> FormNav(r, c) to FormAction.Activate(r, c)
    }
}

/** Starting cursor for [rows]: the first row's anchor. */
internal fun initialFormNav(rows: List<FormRow>): FormNav {
    val first = rows.firstOrNull() ?: return FormNav()
    // An empty row list gives the default FormNav().
    return FormNav(0, first.anchor)
}

/** Default content-region preference keyed off the app language. */
internal fun defaultContentLanguageFor(appLanguage: String): String =
    if (appLanguage == "en") "en-US" else "tr-TR"

/**
 * EPG country taken from the region part of [contentLanguage], falling
 * back to the app language's default country. GB maps to UK.
 */
internal fun epgCountryFor(contentLanguage: String, appLanguage: String): String {
    // Without a '-', the whole tag is taken, so "de" yields "DE". "en-GB" yields "GB", then "UK".
    // Regions that are not two letters, like "Hant-TW", use the app-language fallback.
    val region = contentLanguage.substringAfter('-').uppercase()
    val country = if (region.length == 2) region else if (appLanguage == "en") "US" else "TR"
    return if (country == "GB") "UK" else country
}

/** Human-readable name of the chosen app language for copy that names it. */
internal fun languageNameFor(appLanguage: String): String =
    if (appLanguage == "en") "English" else "Turkish"

/**
 * Subtitle preference value for [mode]: ON picks the language matching
 * the app language.
 */
internal fun subtitlePreference(mode: SubtitleMode, appLanguage: String): String = when (mode) {
    SubtitleMode.AUTO -> "Auto"
    // Any app language other than "en" gives "Turkish".
    SubtitleMode.ON -> languageNameFor(appLanguage)
    SubtitleMode.OFF -> "Off"
}

/**
 * Ordered steps to render. WELCOME and FINISH always frame the flow; in
 * between come the personalization steps not in [skip], the feature
 * picker, the chosen features' steps and the extras.
 */
internal fun onboardingSteps(
    skip: Set<OnboardingStep>,
    features: Set<WizardFeature> = DEFAULT_WIZARD_FEATURES,
): List<OnboardingStep> =
    buildList {
        // WELCOME comes first and EXTRAS then FINISH come last, whatever is skipped or chosen.
        add(OnboardingStep.WELCOME)
        addAll(PERSONALIZATION_STEPS.filterNot { it in skip })
        add(OnboardingStep.FEATURES)
        addAll(featureSteps(features))
        add(OnboardingStep.EXTRAS)
        add(OnboardingStep.FINISH)
    }

/** Step after [current], or FINISH when there is none. */
internal fun nextStep(steps: List<OnboardingStep>, current: OnboardingStep): OnboardingStep =
    steps.getOrNull(steps.indexOf(current) + 1) ?: OnboardingStep.FINISH

/** Step before [current], or null when [current] is already the first step. */
internal fun previousStep(steps: List<OnboardingStep>, current: OnboardingStep): OnboardingStep? =
    steps.getOrNull(steps.indexOf(current) - 1)

/**
 * Remaps [index] onto [next]: follows the previously focused item to its
 * new position, otherwise clamps the index to the new list.
 */
internal fun <T> relocateFocus(previous: List<T>, next: List<T>, index: Int): Int {
    // An index outside previous just gets clamped to next. An empty next gives 0.
    val focused = previous.getOrNull(index) ?: return index.coerceIn(0, (next.size - 1).coerceAtLeast(0))
    val moved = next.indexOf(focused)
    return if (moved >= 0) moved else index.coerceIn(0, (next.size - 1).coerceAtLeast(0))
}

/**
 * Whether to run the onboarding flow on app launch. A stored
 * [ONBOARDING_STATE_DONE] ends it, a stored [ONBOARDING_STATE_PENDING]
 * resumes it; otherwise it runs only for a signed-out user without profiles.
 */
internal fun shouldRunOnboarding(
    storedState: String?,
    isAuthenticated: Boolean,
    hasProfiles: Boolean,
): Boolean = when (storedState) {
    // A stored state outranks sign-in and profiles. Only null or an unknown value falls through to
    // the account check.
    ONBOARDING_STATE_DONE -> false
    ONBOARDING_STATE_PENDING -> true
    else -> !isAuthenticated && !hasProfiles
}

/**
 * Name shown for a source. Prefers the typed label; otherwise the host of
 * the URL. Falls back to [fallback] when neither is available, e.g. for a
 * malformed URL.
 */
internal fun sourceDisplayName(label: String, url: String, fallback: String): String {
    if (label.isNotBlank()) return label.trim()
    val candidate = url.trim()
    val host = runCatching { URI(candidate.substringBefore(' ')).host }.getOrNull()
        ?: candidate
            .substringBefore(' ')
            .substringAfter("://", missingDelimiterValue = "")
            .substringBefore('/')
            .substringBefore('?')
            .substringAfterLast('@')
            .substringBefore(':')
    return host.ifBlank { fallback }
}

/**
 * These strings are persisted. Changing them makes saved states unknown, so the account check
 * decides again.
 */
const val ONBOARDING_STATE_PENDING = "pending"
const val ONBOARDING_STATE_DONE = "done"

/** Choices for the app-used-language row (value is the stored tag). */
internal val ONBOARDING_APP_LANGUAGES = listOf("tr", "en")

/** Choices for the content-language row. */
internal val ONBOARDING_CONTENT_LANGUAGES = listOf("tr-TR", "en-US", "de-DE")

/** Choices for the audio-track preference. */
internal val ONBOARDING_AUDIO_LANGUAGES = listOf("Auto (Original)", "Turkish", "English", "German", "Arabic")

/** Choices for the maximum playback quality. */
internal val ONBOARDING_MAX_QUALITIES = listOf("Unlimited", "4K", "1080p", "720p")

/** Choices for the home layout. */
internal val ONBOARDING_LAYOUTS = listOf("Poster", "Landscape")

/**
 * Matches the first entry of ONBOARDING_AUDIO_LANGUAGES.
 */
const val AUDIO_ORIGINAL_VALUE = "Auto (Original)"
/**
 * These two match what subtitlePreference returns for AUTO and OFF.
 */
const val SUBTITLE_AUTO_VALUE = "Auto"
const val SUBTITLE_OFF_VALUE = "Off"
/**
 * Marker entry that optionsWithCurrent always appends last.
 */
const val MORE_OPTION_KEY = "__more__"

/** The quick choices, plus [current] when it is not one of them, then the "more" entry. */
internal fun optionsWithCurrent(quick: List<String>, current: String): List<String> =
    buildList {
        addAll(quick)
        // Keeps a value picked outside the quick list visible. Blank values and duplicates are not
        // added.
        if (current.isNotBlank() && current !in quick) add(current)
        add(MORE_OPTION_KEY)
    }

/** Personalization steps in order; onboarding drops the ones in its skip set. */
internal val PERSONALIZATION_STEPS = listOf(
    OnboardingStep.LANGUAGE,
    OnboardingStep.PROFILE,
    OnboardingStep.THEME, OnboardingStep.LAYOUT, OnboardingStep.WATCH,
)

internal val DEFAULT_WIZARD_FEATURES: Set<WizardFeature> = setOf(WizardFeature.IPTV)

/**
 * Steps for the chosen features in a fixed order: source then guide, the
 * add-ons, the home server, then the external accounts. Unchosen features
 * add no step.
 */
internal fun featureSteps(features: Set<WizardFeature>): List<OnboardingStep> = buildList {
    // EPG is added only with IPTV, never on its own.
    if (WizardFeature.IPTV in features) {
        add(OnboardingStep.IPTV)
        add(OnboardingStep.EPG)
    }
    if (WizardFeature.ADDONS in features) add(OnboardingStep.ADDONS)
    if (WizardFeature.HOME_SERVER in features) add(OnboardingStep.HOME_SERVER)
    if (WizardFeature.ACCOUNTS in features) add(OnboardingStep.ACCOUNTS)
}

/** Adds [feature], or removes it when it is already chosen. */
internal fun toggleFeature(features: Set<WizardFeature>, feature: WizardFeature): Set<WizardFeature> =
    if (feature in features) features - feature else features + feature

/**
 * GOOGLE is dropped when Google sign-in is unavailable. Order follows the enum.
 */
internal fun welcomeChoices(googleSignIn: Boolean = StoreFeatures.googleSignIn): List<WelcomeChoice> =
    WelcomeChoice.entries.filter { googleSignIn || it != WelcomeChoice.GOOGLE }

/**
 * SIMKL is listed only when available.
 */
internal fun wizardAccounts(simklAvailable: Boolean): List<WizardAccount> =
    WizardAccount.entries.filter { simklAvailable || it != WizardAccount.SIMKL }

// Non-empty local part, '@', and a domain with a dot, all without whitespace.
private val EMAIL_PATTERN = Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$")

internal fun normalizeEmail(raw: String): String = raw.trim().lowercase()

internal fun isPlausibleEmail(raw: String): Boolean =
    EMAIL_PATTERN.matches(normalizeEmail(raw))

const val NEW_PASSWORD_MIN_LENGTH = 8

/**
 * A new account needs at least [NEW_PASSWORD_MIN_LENGTH] characters; an
 * existing-account sign-in only needs a non-empty password.
 */
internal fun isPasswordAcceptable(password: String, status: EmailStatus): Boolean =
    when (status) {
        EmailStatus.NEW -> password.length >= 8
        else -> password.isNotEmpty()
    }

/** Focusable items of the email step for [status], in display order. */
internal fun emailItems(status: EmailStatus): List<EmailItem> = when (status) {
    // While idle or checking, there is no password field or primary action.
    EmailStatus.IDLE, EmailStatus.CHECKING -> listOf(EmailItem.EMAIL, EmailItem.BACK)
    EmailStatus.NEW -> listOf(
        EmailItem.EMAIL, EmailItem.PASSWORD, EmailItem.SHOW_PASSWORD,
        EmailItem.PRIMARY, EmailItem.BACK,
    )
    EmailStatus.UNKNOWN -> listOf(
        EmailItem.EMAIL, EmailItem.PASSWORD, EmailItem.SHOW_PASSWORD,
        EmailItem.PRIMARY, EmailItem.CREATE, EmailItem.FORGOT, EmailItem.BACK,
    )
    EmailStatus.REGISTERED -> listOf(
        EmailItem.EMAIL, EmailItem.PASSWORD, EmailItem.SHOW_PASSWORD,
        EmailItem.PRIMARY, EmailItem.FORGOT, EmailItem.BACK,
    )
}

/**
 * PHONE requires a signed-in user.
 */
internal fun iptvMethods(signedIn: Boolean): List<IptvMethod> =
    IptvMethod.entries.filter { signedIn || it != IptvMethod.PHONE }

/** Footer buttons of [step]: Back when possible, Skip on the extras step, then Next. */
internal fun stepButtons(step: OnboardingStep, canGoBack: Boolean): List<StepButton> =
    buildList {
        if (canGoBack) add(StepButton.BACK)
        if (step == OnboardingStep.EXTRAS) add(StepButton.SKIP_FINISH)
        add(StepButton.NEXT)
    }

/** Guide countries for [mode]; null means automatic. */
internal fun epgCountriesFor(mode: EpgMode, semiCountry: String, manual: List<String>): List<String>? =
    when (mode) {
        // SEMI uses the single country as given, without uppercasing.
        EpgMode.SEMI -> listOf(semiCountry)
        // Full manual: the user's picks, uppercased. An empty selection is treated like AUTO.
        EpgMode.MANUAL -> manual.map { it.uppercase() }.distinct().ifEmpty { null }
        EpgMode.AUTO -> null
    }

/**
 * One D-pad press on a vertical list: UP/DOWN move within bounds,
 * CENTER activates the focused item.
 */
internal fun <T> verticalListStep(items: List<T>, index: Int, key: PickerKey): Pair<Int, OnboardingNavAction<T>> {
    // An empty list reports index 0 and no action. A stale index is clamped before moving.
    if (items.isEmpty()) return 0 to OnboardingNavAction.None
    val i = index.coerceIn(0, items.lastIndex)
    return when (key) {
        PickerKey.UP -> (i - 1).coerceAtLeast(0) to OnboardingNavAction.None
        PickerKey.DOWN -> (i + 1).coerceAtMost(items.lastIndex) to OnboardingNavAction.None
        // A vertical list ignores sideways presses.
        PickerKey.LEFT, PickerKey.RIGHT -> i to OnboardingNavAction.None
        PickerKey.CENTER -> i to OnboardingNavAction.Activate(items[i])
    }
}

/**
 * Plex offers only the code action.
 */
internal fun homeServerActions(isPlex: Boolean): List<HomeServerAction> =
    if (isPlex) listOf(HomeServerAction.CODE) else HomeServerAction.entries
