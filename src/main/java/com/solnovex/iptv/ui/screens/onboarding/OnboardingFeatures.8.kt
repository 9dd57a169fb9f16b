/*
 * Maps onboarding wizard enum values to display text and decides whether a wizard feature counts
 * as set up, reading only its arguments. Each function is one `when` expression over an enum, so
 * Kotlin requires every constant to be covered. A new constant in any of these enums will not
 * compile until it is mapped here.
 */
package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.data.repository.HomeServerKind
import com.solnovex.iptv.util.Strings

/**
 * Most extras use an `onbExtra…` string, but DOLBY_VISION takes `onbDolbyLabel` instead.
 */
fun extraTitle(extra: WizardExtra, strings: Strings): String =
    when (extra) {
        WizardExtra.SPOILER_BLUR -> strings.onbExtraSpoiler
        WizardExtra.AUTO_NEXT_EPISODE -> strings.onbExtraNextEpisode
        WizardExtra.AUTO_BEST_SOURCE -> strings.onbExtraBestSource
        WizardExtra.TRAILERS -> strings.onbExtraTrailers
        WizardExtra.TRAILER_SOUND -> strings.onbExtraTrailerSound
        WizardExtra.FRAME_RATE -> strings.onbExtraFrameRate
        WizardExtra.AI_SUBTITLES -> strings.onbExtraAiSubtitles
        WizardExtra.SMOOTH_SCROLL -> strings.onbExtraSmoothScroll
        WizardExtra.OLED_BLACK -> strings.onbExtraOled
        WizardExtra.DOLBY_VISION -> strings.onbDolbyLabel
        WizardExtra.INCLUDE_SPECIALS -> strings.onbExtraSpecials
        WizardExtra.CLEAN_SUBTITLES -> strings.onbExtraCleanSubs
    }

/**
 * Labels are fixed literals, not taken from `Strings`, so they read the same in every language.
 */
fun homeKindLabel(kind: HomeServerKind): String =
    when (kind) {
        HomeServerKind.JELLYFIN -> "Jellyfin"
        HomeServerKind.EMBY -> "Emby"
        HomeServerKind.PLEX -> "Plex"
    }

/**
 * A feature counts as configured once it has at least one item. For example, `addonCount` 0 gives
 * false and 1 gives true. ACCOUNTS is true if any one of the three account flags is set.
 */
fun isFeatureConfigured(feature: WizardFeature, setup: OnboardingSetupState): Boolean =
    when (feature) {
        WizardFeature.IPTV -> setup.iptvSources.isNotEmpty()
        WizardFeature.ADDONS -> setup.addonCount > 0
        WizardFeature.HOME_SERVER -> setup.homeConnections.isNotEmpty()
        WizardFeature.ACCOUNTS -> setup.tmdbConnected || setup.traktConnected || setup.simklConnected
    }

/**
 * Only the ADDON_FAILED branch reads `detail`, and every other notice ignores it.
 */
fun setupNoticeText(notice: SetupNotice, detail: String?, strings: Strings): String =
    when (notice) {
        SetupNotice.IPTV_INVALID -> strings.onbInvalidSource
        SetupNotice.IPTV_LIMIT -> strings.iptvExtraPlaylistLimit
        SetupNotice.IPTV_FILE_UNAVAILABLE -> strings.iptvLocalFileUnavailable
        // Prefer the error detail reported by the addon, if any.
        SetupNotice.ADDON_FAILED -> detail ?: strings.failedToAddAddon
        SetupNotice.HOME_CONNECTED -> strings.homeServerCodeConnected
        SetupNotice.HOME_FAILED -> strings.homeServerLoginFailed
        SetupNotice.HOME_PROFILE -> strings.homeServerLoginProfile
        SetupNotice.HOME_PIN -> strings.homeServerLoginPin
        SetupNotice.HOME_LIMIT -> strings.homeServerLimit
        SetupNotice.HOME_NO_SERVERS -> strings.homeServerNoServers
        SetupNotice.HOME_EXPIRED -> strings.homeServerCodeExpired
        SetupNotice.ACCOUNT_CONNECTED -> strings.onbConnected
        SetupNotice.ACCOUNT_FAILED -> strings.onbAccountFailed
    }
