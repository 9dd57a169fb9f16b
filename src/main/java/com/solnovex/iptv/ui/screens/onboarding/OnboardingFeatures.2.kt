/*
 * Builds the individual cards of the onboarding wizard's sections: feature choice, IPTV method,
 * EPG mode, home-server sign-in action and account connection, plus a status row once an addon is
 * added. Each item function takes a row index i and looks up the entry from an enum or a passed
 * list. It then picks an icon, title and caption from Strings and hands them to WizardCard. The
 * cursor highlight comes from comparing i with selected, while the checked state comes from the UI
 * or setup state. Clicks report a FormRowId with the same index through onAction, so the index
 * must match the list or enum order used here.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Router
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material.icons.filled.Tune
import androidx.compose.runtime.Composable
import com.solnovex.iptv.data.epg.EpgCountryLabels
import com.solnovex.iptv.data.repository.HomeServerKind
import com.solnovex.iptv.util.Strings

// ─── Per-section row factories ────────────────────────────────────────────────────
// Each factory draws the card at index i of its section; a click reports the section's
// row id and that index through onAction.
@Composable
internal fun featureCardItem(
    strings: Strings,
    selected: Int,
    state: OnboardingUiState,
    setup: OnboardingSetupState,
    onAction: (FormRowId, Int) -> Unit,
    i: Int,
) {
    // i indexes WizardFeature.entries directly, so the enum's declaration order is the card order
    // and i must be below entries.size.
    val f = WizardFeature.entries[i]
    val (icon, title, desc) = when (f) {
        WizardFeature.IPTV -> Triple(Icons.Default.LiveTv, strings.onbFeatureIptv, strings.onbFeatureIptvCaption)
        WizardFeature.ADDONS -> Triple(Icons.Default.Extension, strings.onbFeatureAddons, strings.onbFeatureAddonsCaption)
        WizardFeature.HOME_SERVER -> Triple(Icons.Default.Dns, strings.onbFeatureHomeServer, strings.onbFeatureHomeServerCaption)
        WizardFeature.ACCOUNTS -> Triple(Icons.Default.History, strings.onbFeatureAccounts, strings.onbFeatureAccountsCaption)
    }
    val isCursor = i == selected
    // Cursor and checked state are independent: several features can be checked in state.features
    // while only the card at selected has the cursor.
    val isSelected = f in state.features
    // The trailing label appears only for features that isFeatureConfigured reports as set up;
    // otherwise null is passed.
    val accentTrailing = if (isFeatureConfigured(f, setup)) strings.onbFeatureConfigured else null
    WizardCard(
        icon, title, desc, isCursor, isSelected, { onAction(FormRowId.FEATURE_CARDS, i) }, accentTrailing,
    )
}

@Composable
internal fun iptvMethodItem(
    methods: List<IptvMethod>,
    strings: Strings,
    selected: Int,
    onAction: (FormRowId, Int) -> Unit,
    i: Int,
) {
    // Unlike the feature and EPG cards, the methods come from a passed list, so the caller can
    // offer any subset and i indexes that list.
    val m = methods[i]
    val (icon, title, desc) = when (m) {
        IptvMethod.PHONE -> Triple(Icons.Default.Smartphone, strings.onbIptvPhone, strings.onbIptvPhoneCaption)
        IptvMethod.M3U -> Triple(Icons.Default.PlaylistPlay, strings.onbIptvM3u, strings.onbIptvM3uCaption)
        IptvMethod.XTREAM -> Triple(Icons.Default.Router, strings.onbIptvXtream, strings.onbIptvXtreamCaption)
        IptvMethod.STALKER -> Triple(Icons.Default.Tune, strings.onbIptvStalker, strings.onbIptvStalkerCaption)
        IptvMethod.FILE -> Triple(Icons.Default.InsertDriveFile, strings.onbIptvFile, strings.onbIptvFileCaption)
    }
    // The checked flag is always false here, so IPTV method cards never show as checked; only
    // PHONE carries the recommended label.
    WizardCard(
        icon, title, desc,
        i == selected,
        false,
        { onAction(FormRowId.IPTV_METHODS, i) },
        if (m == IptvMethod.PHONE) strings.onbRecommended else null,
    )
}

@Composable
internal fun epgModeItem(
    strings: Strings,
    country: String,
    state: OnboardingSetupState,
    selected: Int,
    onAction: (FormRowId, Int) -> Unit,
    i: Int,
) {
    // EPG cards index EpgMode.entries directly, so enum order sets both card order and the index
    // sent through onAction.
    val m = EpgMode.entries[i]
    val (icon, title, desc) = when (m) {
        EpgMode.AUTO -> Triple(Icons.Default.TravelExplore, strings.onbEpgAuto, strings.onbEpgAutoCaption)
        // The semi-automatic caption is filled with the display label of the current country.
        EpgMode.SEMI -> Triple(Icons.Default.Language, strings.onbEpgSemi, strings.onbEpgSemiCaption(EpgCountryLabels.label(country)))
        // With three manual guides picked, the caption comes from onbEpgManualSelected(3); with
        // none, the generic manual caption is shown.
        EpgMode.MANUAL -> Triple(
            Icons.Default.Schedule,
            strings.onbEpgManual,
            if (state.epgManual.isNotEmpty()) strings.onbEpgManualSelected(state.epgManual.size)
            else strings.onbEpgManualCaption,
        )
    }
    // Only the card whose mode equals state.epgMode shows as checked, and only SEMI gets the
    // recommended label.
    WizardCard(
        icon, title, desc,
        i == selected,
        state.epgMode == m,
        { onAction(FormRowId.EPG_MODE, i) },
        if (m == EpgMode.SEMI) strings.onbRecommended else null,
    )
}

// Shown once an addon has been added.
@Composable
internal fun AnimatedVisibilityScope.addonAddedStatus(
    strings: Strings,
    state: OnboardingSetupState,
) {
    // A missing addon name is replaced with an empty string before formatting the message.
    StatusRow(strings.addonAddedNoCatalogs(state.addonAddedName ?: ""), true)
}

/**
 * Always reports index 0, because the addon actions row is treated as a single target.
 */
private fun addonActionsClick(onAction: (FormRowId, Int) -> Unit): () -> Unit =
    { onAction(FormRowId.ADDON_ACTIONS, 0) }

private fun homeKindClick(onAction: (FormRowId, Int) -> Unit, i: Int): () -> Unit =
    { onAction(FormRowId.HOME_KIND, i) }

private fun rowClick(onAction: (FormRowId, Int) -> Unit, id: FormRowId, i: Int): () -> Unit =
    { onAction(id, i) }

@Composable
internal fun homeActionItem(
    actions: List<HomeServerAction>,
    strings: Strings,
    state: OnboardingSetupState,
    selected: Int,
    onAction: (FormRowId, Int) -> Unit,
    i: Int,
) {
    val action = actions[i]
    // Only CODE gets the pin icon and code title; every other action falls back to the key icon
    // and password title.
    val actionIcon = if (action == HomeServerAction.CODE) Icons.Default.Pin else Icons.Default.Key
    val actionTitle = if (action == HomeServerAction.CODE) strings.onbHomeCode else strings.onbHomePassword
    // PASSWORD is checked first; for any other action, a Plex server gets the Plex caption and
    // other server kinds get the generic code caption.
    val actionDesc = if (action == HomeServerAction.PASSWORD) strings.onbHomePasswordCaption
    else if (state.homeKind == HomeServerKind.PLEX) strings.onbHomePlexCaption
    else strings.onbHomeCodeCaption
    // The spinner shows only on the card under the cursor, and only while a home-server connection
    // is in progress.
    WizardCard(
        actionIcon, actionTitle, actionDesc,
        i == selected,
        false,
        { onAction(FormRowId.HOME_ACTIONS, i) },
        isLoading = state.homeConnecting && i == selected,
    )
}

@Composable
internal fun accountCardsItem(
    accounts: List<WizardAccount>,
    state: OnboardingSetupState,
    strings: Strings,
    selected: Int,
    onAction: (FormRowId, Int) -> Unit,
    i: Int,
) {
    val acc = accounts[i]
    // Each account reads its own connected flag, which drives both the checked state and the
    // Connect/Connected label.
    val connected = when (acc) {
        WizardAccount.TMDB -> state.tmdbConnected
        WizardAccount.TRAKT -> state.traktConnected
        WizardAccount.SIMKL -> state.simklConnected
    }
    val icon = when (acc) {
        WizardAccount.TMDB -> Icons.Default.Star
        WizardAccount.TRAKT -> Icons.Default.History
        WizardAccount.SIMKL -> Icons.Default.Movie
    }
    // The card loads while this account is busy and no QR code exists yet; once accountQr is set,
    // the spinner stops even if accountBusy is unchanged.
    WizardCard(
        icon, accountName(acc, strings),
        when (acc) {
            WizardAccount.TMDB -> strings.onbTmdbCaption
            WizardAccount.TRAKT -> strings.onbTraktCaption
            WizardAccount.SIMKL -> strings.onbSimklCaption
        },
        i == selected,
        connected,
        { onAction(FormRowId.ACCOUNT_CARDS, i) },
        if (connected) strings.onbConnected else strings.onbConnect,
        isLoading = state.accountBusy == acc && state.accountQr == null,
    )
}
