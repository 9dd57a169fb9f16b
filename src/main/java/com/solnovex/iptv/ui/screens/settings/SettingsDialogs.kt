/*
 * Renders the settings screen's dialogs in Compose for TV, driven by two state holders.
 * SettingsDialogState holds mutable visibility flags and field text, and SettingsUiState is the
 * view model's read-only state. Each flag that is set composes its modal, and confirm, select and
 * dismiss callbacks call back into SettingsViewModel. Every text-entry dialog goes through
 * SettingsInput, which keys its modal on a counter so that a refused confirm rebuilds the dialog
 * while the typed text stays in the dialog-state fields. The pickers, catalog discovery, cloud
 * pairing and email sign-in each keep their own focused index for remote keys, and most request
 * focus after a 50 ms delay.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.ConfirmModal
import com.solnovex.iptv.ui.components.ImmersiveDialog
import com.solnovex.iptv.ui.components.ModalScrim
import com.solnovex.iptv.ui.components.PickerKey
import com.solnovex.iptv.ui.components.PopupButton
import com.solnovex.iptv.ui.components.QrCodeImage
import com.solnovex.iptv.ui.components.SolnovexModal
import com.solnovex.iptv.ui.components.ensureVisible
import com.solnovex.iptv.ui.components.pickerKeyOf
import com.solnovex.iptv.ui.components.rememberModalState
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.backgroundElevated
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import kotlinx.coroutines.delay

/** An input dialog that shows again (with what was typed) when its confirm is refused. */
@Composable
private fun SettingsInput(dialogs: SettingsDialogState, show: androidx.compose.runtime.MutableState<Boolean>, title: String, fields: List<InputField>, onConfirm: () -> Boolean) {
    // When hidden, nothing is composed, so no state is remembered inside InputModal between
    // openings.
    if (!show.value) return
    // Bumping dialogs.attempt throws away the InputModal composition and builds a fresh one. The
    // field text survives because it lives in the MutableStates passed in through fields. The
    // counter is shared by every SettingsInput in this file.
    key(dialogs.attempt) {
        // The dialog closes only when onConfirm returns true. On false, show stays true and the
        // attempt bump rebuilds the modal.
        InputModal(title, fields, onDismiss = { show.value = false }, onConfirm = {
            if (onConfirm()) show.value = false else dialogs.attempt++
        })
    }
}

/**
 * Binds an InputField to a MutableState: it shows the state's current value and writes each change
 * straight back into it. By default there is no placeholder and no masking.
 */
private fun field(label: String, state: androidx.compose.runtime.MutableState<String>, placeholder: String = "", secret: Boolean = false) =
    InputField(label, state.value, placeholder, secret) { state.value = it }

/** The settings screen's dialogs: inputs, the EPG setup, pickers, sign-in and donate. */
@Composable
internal fun SettingsDialogs(viewModel: SettingsViewModel, ui: SettingsUiState, dialogs: SettingsDialogState, onSwitchProfile: () -> Unit) {
    val s = LocalStrings.current
    val context = LocalContext.current

    // Four fields for an M3U or Xtream source. The password field is masked and the EPG field is
    // labelled optional.
    SettingsInput(dialogs, dialogs.showIptvInput, s.configureIptv, listOf(
        field(s.m3uUrlOrXtreamHost, dialogs.iptvUrlInput, s.m3uUrlPlaceholder),
        field(s.xtreamUsername, dialogs.iptvUsernameInput, s.xtreamUsernamePlaceholder),
        field(s.xtreamPassword, dialogs.iptvPasswordInput, s.xtreamPasswordPlaceholder, secret = true),
        field(s.epgUrlOptional, dialogs.iptvEpgInput, s.epgUrlPlaceholder),
    )) {
        // The Boolean that saveIptvSource returns is the confirm result, so the view model decides
        // whether the dialog closes or is shown again with the typed values.
        viewModel.saveIptvSource(dialogs.iptvUrlInput.value, dialogs.iptvUsernameInput.value, dialogs.iptvPasswordInput.value, dialogs.iptvEpgInput.value, s)
    }
    // Portal URL and MAC address. As with the IPTV source, saveStalkerSource's Boolean result
    // decides whether the dialog closes.
    SettingsInput(dialogs, dialogs.showStalkerInput, s.stalkerPortalTitle, listOf(
        field(s.portalUrl, dialogs.stalkerPortalUrlInput, s.portalUrlPlaceholder),
        field(s.macAddress, dialogs.stalkerMacInput, s.macAddressPlaceholder),
    )) { viewModel.saveStalkerSource(dialogs.stalkerPortalUrlInput.value, dialogs.stalkerMacInput.value, s) }
    // Confirm always returns true, so this dialog is never rebuilt. The label is handed on exactly
    // as typed, including a blank one.
    SettingsInput(dialogs, dialogs.showPlaylistLabelInput, s.iptvPlaylistLabel, listOf(
        InputField(s.iptvPlaylistLabel, dialogs.playlistLabelInput.value, s.iptvPlaylistLabelSubtitle, onValueChange = PlaylistLabelInputUpdater(dialogs.playlistLabelInput)),
    )) { PlaylistLabelSaver(viewModel)(dialogs.playlistLabelInput.value); PlaylistLabelInputCloser(dialogs.showPlaylistLabelInput)(); true }
    // Same shape as the playlist label dialog: a single field and an unconditional true on
    // confirm.
    SettingsInput(dialogs, dialogs.showStartupChannelInput, s.iptvStartupChannel, listOf(
        InputField(s.iptvStartupChannel, dialogs.startupChannelInput.value, s.iptvStartupChannelSubtitle, onValueChange = SetStartupChannelInput(dialogs.startupChannelInput)),
    )) { StartupChannelSaver(viewModel)(dialogs.startupChannelInput.value); HideStartupChannelInput(dialogs.showStartupChannelInput)(); true }
    // A blank or whitespace-only URL, such as "   ", returns false and the dialog reappears.
    // Otherwise the addon is added and the field is cleared, so the next opening starts empty.
    SettingsInput(dialogs, dialogs.showCustomAddonInput, s.addCustomAddon, listOf(field(s.url, dialogs.addonUrlInput, "https://…/manifest.json"))) {
        if (dialogs.addonUrlInput.value.isBlank()) false else { viewModel.addCustomAddon(dialogs.addonUrlInput.value, s); dialogs.addonUrlInput.value = ""; true }
    }
    // Same rule as the addon dialog: blank input is refused, and accepted input is passed on and
    // then cleared.
    SettingsInput(dialogs, dialogs.showCatalogInput, s.addCatalogTitle, listOf(field(s.catalogUrl, dialogs.catalogUrlInput, "https://trakt.tv/users/…/lists/…"))) {
        if (dialogs.catalogUrlInput.value.isBlank()) false else { viewModel.addCatalogFromUrl(dialogs.catalogUrlInput.value, s); dialogs.catalogUrlInput.value = ""; true }
    }
    // A blank title is refused. The renamed id comes from renameCatalogId, and the title field is
    // not cleared after success.
    SettingsInput(dialogs, dialogs.showCatalogRename, s.renameCatalog, listOf(field(s.title, dialogs.renameCatalogTitle))) {
        if (dialogs.renameCatalogTitle.value.isBlank()) false else { viewModel.renameCatalog(dialogs.renameCatalogId.value, dialogs.renameCatalogTitle.value); true }
    }
    // A blank repository URL is refused. An accepted URL is handed to the view model and the field
    // is reset to empty.
    SettingsInput(dialogs, dialogs.showCloudstreamRepoInput, s.addCloudstreamRepositoryTitle, listOf(field(s.cloudstreamRepositoryUrl, dialogs.cloudstreamRepoInput, "https://…/repo.json"))) {
        if (dialogs.cloudstreamRepoInput.value.isBlank()) false
        else { viewModel.addCloudstreamRepository(dialogs.cloudstreamRepoInput.value, s); dialogs.cloudstreamRepoInput.value = ""; true }
    }
    // The key is saved as typed, blank included, and the dialog always closes.
    SettingsInput(dialogs, dialogs.showAiApiKeyInput, s.aiSubtitlesApiKeyDialogTitle, listOf(field(s.aiSubtitlesApiKey, dialogs.aiApiKeyInput, s.aiSubtitlesApiKeyDialogHint, secret = true))) {
        viewModel.saveSubtitleAiApiKey(dialogs.aiApiKeyInput.value); true
    }
    // Any value is accepted, blank included, and the dialog always closes.
    SettingsInput(dialogs, dialogs.showUserAgentInput, s.customUserAgent, listOf(field(s.customUserAgent, dialogs.userAgentInput, s.customUserAgentSubtitle))) {
        viewModel.setCustomUserAgent(dialogs.userAgentInput.value); true
    }
    // Only the URL is required: username and password may be blank, and all three are passed to
    // connectHomeServer.
    SettingsInput(dialogs, dialogs.showHomeServerInput, s.homeServerDialogTitle, listOf(
        field(s.homeServerUrlHint, dialogs.homeServerUrlInput, s.homeServerUrlHint),
        field(s.homeServerUsernameHint, dialogs.homeServerUsernameInput),
        field(s.homeServerPasswordHint, dialogs.homeServerPasswordInput, secret = true),
    )) {
        // The URL is checked with isBlank, so a whitespace-only URL keeps the dialog open.
        if (dialogs.homeServerUrlInput.value.isBlank()) false
        else { viewModel.connectHomeServer(dialogs.homeServerUrlInput.value, dialogs.homeServerUsernameInput.value, dialogs.homeServerPasswordInput.value); true }
    }

    // EPG setup is a step machine held in the UI state. Each step shows at most one dialog, and
    // the view model moves it forward.
    when (ui.epgSetupStep) {
        // Yes moves on through openEpgCountries. No saves the setup with false and no country
        // selection.
        EpgSetupStep.ASK -> EpgSetupDialog(onYes = viewModel::openEpgCountries, onNo = { viewModel.saveEpgSetup(false, null) })
        // Done saves with true and the modal's chosen value. Dismiss leaves through
        // dismissEpgSetup without saving.
        EpgSetupStep.PICK -> EpgCountriesModal(
            countries = ui.epgOptions, regionOrder = ui.epgSuggested, selectedCodes = ui.epgCountries, isLoading = ui.epgOptionsLoading,
            statusMessage = s.done, onDone = { viewModel.saveEpgSetup(true, it) }, onDismiss = viewModel::dismissEpgSetup,
        )
        EpgSetupStep.NONE -> Unit
    }

    // Closing only clears the local flag. The discovery results stay in the UI state.
    if (dialogs.showCatalogDiscovery.value) CatalogDiscoveryModal(viewModel, ui) { dialogs.showCatalogDiscovery.value = false }

    // A QR session of kind "cloud" is skipped here because cloud sign-in has its own pairing
    // dialog. Kind "trakt" picks the trakt title and callbacks, and every other kind uses the
    // simkl ones.
    ui.accountQr?.takeIf { it.kind != "cloud" }?.let { qr ->
        val trakt = qr.kind == "trakt"
        // The subtitle puts the link line above the code line. Retry restarts the matching auth,
        // and the secondary button is turned off with a null label and a no-op callback.
        AccountQrModal(
            title = if (trakt) s.traktTv else s.simklSyncTitle,
            subtitle = "${s.goTo(qr.url)}\n${s.codeLabel(qr.userCode)}",
            qrUrl = qr.url,
            caption = s.waitingForApproval,
            primaryLabel = s.retry,
            onPrimary = if (trakt) viewModel::startTraktAuth else viewModel::startSimklAuth,
            secondaryLabel = null,
            onSecondary = {},
            onDismiss = if (trakt) viewModel::cancelTraktAuth else viewModel::cancelSimklAuth,
        )
    }
    // A non-null pairing session shows the pairing dialog, which can hand off to the email and
    // password dialog.
    ui.cloudPairing?.let { CloudPairDialog(it, onDismiss = viewModel::cancelCloudAuth, onUseEmailPassword = viewModel::openCloudEmailPasswordDialog) }
    if (ui.showCloudEmailDialog) CloudEmailDialog(viewModel)
    // On confirm, the prompt is dismissed in the view model first, then the caller's
    // onSwitchProfile runs.
    if (ui.showProfileSwitchPrompt) {
        ConfirmModal(s.switchProfile, s.switchProfileSubtitle, s.switchProfileAction,
            onConfirm = { viewModel.dismissProfileSwitchPrompt(); onSwitchProfile() }, onCancel = viewModel::dismissProfileSwitchPrompt)
    }
    // Change server hides this dialog before chooseSpeedTestProvider runs. Close stops the running
    // test, then hides the dialog.
    if (dialogs.showSpeedTest.value) {
        SpeedTestDialog(ui.speedTest, ui.speedTestProvider, onToggle = viewModel::toggleSpeedTest,
            onChangeServer = { dialogs.showSpeedTest.value = false; chooseSpeedTestProvider(viewModel, ui, dialogs, s) },
            onClose = { viewModel.stopSpeedTest(); dialogs.showSpeedTest.value = false })
    }
    // close only clears the local flag.
    if (dialogs.showDonateDialog.value) {
        val close = { dialogs.showDonateDialog.value = false }
        // Keyed on Unit, so the products load once each time the dialog enters composition, which
        // is each opening.
        LaunchedEffect(Unit) { viewModel.loadSupportProducts() }
        ImmersiveDialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            ModalScrim(onClick = close) {
                // DonateSupportContent is built with the strings, donate state, close action,
                // context and purchase callback, and its Content is composed in that object's
                // scope.
                with(DonateSupportContent(s, ui.donateState, close, context, viewModel::purchaseSupport)) { Content() }
            }
        }
    }
}

/** The Cloudstream plugin picker over the screen (a scrim, not a window): it takes the keys while open. */
@Composable
internal fun SettingsPluginPicker(viewModel: SettingsViewModel, ui: SettingsUiState) {
    // The picker exists only while a browse URL is set, and clearing it removes the picker.
    if (ui.cloudstreamBrowseUrl == null) return
    val s = LocalStrings.current
    val focus = remember { FocusRequester() }
    // The focused row index. It is not keyed on the plugin list, so it is clamped where it is
    // used.
    var index by remember { mutableIntStateOf(0) }
    val listState = rememberLazyListState()
    // The short delay lets the modal attach the requester first. runCatching keeps a failed
    // request, which throws when the requester is not yet attached, from ending the effect with an
    // exception.
    LaunchedEffect(Unit) { delay(50); runCatching { focus.requestFocus() } }
    // Each change of the focused index scrolls that row into view.
    LaunchedEffect(index) { listState.ensureVisible(index) }
    CloudstreamPluginPickerModal(
        title = s.browsePlugins,
        plugins = ui.cloudstreamPlugins,
        supportedApiVersion = ui.cloudstreamSupportedApiVersion,
        installedPluginKeys = ui.addons.mapNotNull { it.pluginPackageUrl?.let(::cloudstreamPluginInstallKey) }.toSet(),
        listState = listState,
        focusRequester = focus,
        onDismiss = viewModel::closeCloudstreamPicker,
        safeIndex = index.coerceIn(0, (ui.cloudstreamPlugins.size - 1).coerceAtLeast(0)),
        onFocusChange = { index = it },
        onSelect = viewModel::installCloudstreamPlugin,
    )
}

/** The subtitle language picker (default and secondary subtitle) over the screen: it takes the keys while open. */
@Composable
internal fun SettingsSubtitlePicker(dialogs: SettingsDialogState) {
    // No spec means no picker. Setting a new spec opens one.
    val spec = dialogs.subtitlePicker ?: return
    val focus = remember { FocusRequester() }
    val listState = rememberLazyListState()
    // Reset for each new spec to the position of the selected option. indexOfFirst returns -1 when
    // nothing matches, which is raised to 0.
    var index by remember(spec) { mutableIntStateOf(spec.options.indexOfFirst { it.key == spec.selected }.coerceAtLeast(0)) }
    // Keyed on spec, so focus is requested again whenever a different picker replaces the current
    // one.
    LaunchedEffect(spec) { delay(50); runCatching { focus.requestFocus() } }
    LaunchedEffect(index) { listState.ensureVisible(index) }
    // Clearing subtitlePicker makes the early return above remove this picker on the next
    // composition.
    val close = { dialogs.subtitlePicker = null }
    ModalScrim(onClick = close) {
        // The options go in as titles, so a chosen title is mapped back to the first option with
        // that title, and duplicate titles resolve to the first one's key. The picker is closed
        // before spec.onSelect runs, and the selected title is empty when no option matches.
        SubtitlePickerModalContent(spec.title, spec.options.map { it.title }, spec.options.firstOrNull { it.key == spec.selected }?.title.orEmpty(),
            index, listState, focus, onSelect = { title -> close(); spec.options.firstOrNull { it.title == title }?.let { spec.onSelect(it.key) } },
            onFocusChange = { index = it }, onDismiss = close)
    }
}

/** Discover catalogs: a search field over public lists, each with its Add button. */
@Composable
private fun CatalogDiscoveryModal(viewModel: SettingsViewModel, ui: SettingsUiState, onDismiss: () -> Unit) {
    // index covers the whole modal: 0 is the search field, i + 1 is result row i, and items.size +
    // 1 is Close. With 3 results that gives field 0, rows 1 to 3 and Close 4.
    val s = LocalStrings.current
    var query by remember { mutableStateOf("") }
    var index by remember { mutableIntStateOf(0) }
    val fieldFocus = remember { FocusRequester() }
    val items = ui.catalogDiscoveryResults
    // Results are marked as added by comparing their id against the ids of existing catalogs.
    val added = ui.catalogs.map { it.id }.toSet()
    val listState = rememberLazyListState()
    // Only row indices scroll the list, converted to list position index - 1. The field and Close
    // sit outside the LazyColumn.
    LaunchedEffect(index) { if (index in 1..items.size) listState.ensureVisible(index - 1) }
    // Each change of query cancels the pending effect, so a search runs only 300 ms after the last
    // change. It also runs once on opening with the empty query.
    LaunchedEffect(query) {
        delay(300)
        viewModel.searchCatalogs(query)
    }
    val add = { item: com.solnovex.iptv.data.model.CatalogDiscoveryResult -> viewModel.addDiscoveredCatalog(item, s) }
    SolnovexModal(onDismiss = onDismiss, widthDp = 640.dp, onKey = { key ->
        when (pickerKeyOf(key)) {
            // UP stops at the search field at index 0.
            PickerKey.UP -> { index = (index - 1).coerceAtLeast(0); true }
            // DOWN stops at Close, one past the last row.
            PickerKey.DOWN -> { index = (index + 1).coerceAtMost(items.size + 1); true }
            // CENTER focuses the text field, closes, or adds the row under the index. A row that
            // is already added does nothing.
            PickerKey.CENTER -> {
                when (index) {
                    0 -> runCatching { fieldFocus.requestFocus() }
                    items.size + 1 -> onDismiss()
                    else -> items.getOrNull(index - 1)?.let { if (it.id !in added) CatalogDiscoveryAddAction(add, it)() }
                }
                true
            }
            // Left and right are consumed without moving.
            PickerKey.LEFT, PickerKey.RIGHT -> true
            // Keys that pickerKeyOf does not map return false and are left to other handlers.
            null -> false
        }
    }) {
        Text(s.discoverCatalogs, color = textPrimary, style = SolnovexTypography.sectionTitle)
        Text(s.discoverCatalogsSubtitle, color = textSecondary, style = SolnovexTypography.caption, modifier = Modifier.padding(top = 4.dp, bottom = 12.dp))
        val shape = RoundedCornerShape(12.dp)
        // The search box gets a thicker accent border while the key index is on the field.
        Box(
            Modifier.fillMaxWidth()
                .background(Tint(0.05f), shape)
                .border(if (index == 0) 2.dp else 1.dp, if (index == 0) accentWhite else Tint(0.14f), shape)
                .padding(horizontal = 14.dp, vertical = 12.dp),
        ) {
            // The placeholder is drawn under the transparent text field in the same Box, and only
            // while the query is empty.
            if (query.isEmpty()) Text(s.discoverCatalogsSearchPlaceholder, color = textSecondary, style = SolnovexTypography.body)
            BasicTextField(query, { query = it }, singleLine = true, textStyle = SolnovexTypography.body.copy(color = textPrimary),
                cursorBrush = SolidColor(accentWhite), modifier = Modifier.fillMaxWidth().focusRequester(fieldFocus))
        }
        Spacer(Modifier.height(12.dp))
        // The empty message shows only after loading ends with no results for a non-blank query,
        // so an empty query shows nothing.
        if (!ui.catalogDiscoveryLoading && items.isEmpty() && query.isNotBlank()) {
            Text(s.discoverCatalogsEmpty, color = textSecondary, style = SolnovexTypography.body)
        }
        LazyColumn(Modifier.heightIn(max = 340.dp), state = listState, verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(items.size, key = CatalogDiscoveryKeyAt(CatalogDiscoveryItemKey, items), contentType = CatalogDiscoveryContentTypeAt(items)) { i ->
                val item = items[i]
                // Tracks real focus for this row slot, separate from the key index.
                val rowFocused = remember { mutableStateOf(false) }
                val isAdded = item.id in added
                Row(
                    Modifier.fillMaxWidth().onFocusChanged(CatalogDiscoveryRowFocusListener(rowFocused)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(item.title, color = textPrimary, style = SolnovexTypography.body, maxLines = 1)
                        Text(listOf(item.owner, "${item.itemCount}").joinToString(" · "), color = textSecondary, style = SolnovexTypography.caption)
                    }
                    // The button looks selected when either the key index points at this row or
                    // the row itself holds focus. A click adds only rows that are not already
                    // added.
                    PopupButton(if (isAdded) s.discoverCatalogsAdded else s.discoverCatalogsAdd, selected = index == i + 1 || rowFocused.value,
                        onClick = { if (!isAdded) CatalogDiscoveryAddAction(add, item)() })
                }
            }
        }
        // Close is highlighted at the last index, items.size + 1.
        PopupButton(s.close, selected = index == items.size + 1, modifier = Modifier.fillMaxWidth().padding(top = 12.dp), onClick = onDismiss)
    }
}

/** TV sign-in to the cloud account by pairing code, with the switch to email and password. */
@Composable
private fun CloudPairDialog(session: com.solnovex.iptv.data.repository.TvCodeSession, onDismiss: () -> Unit, onUseEmailPassword: () -> Unit) {
    // Shared with the key handler and the buttons: 0 is Cancel and 1 is the email and password
    // button.
    val focusedIndex = remember { mutableIntStateOf(0) }
    // Reset to the session's lifetime whenever a new session arrives.
    val remaining = remember(session) { mutableIntStateOf(session.expiresInSeconds) }
    LaunchedEffect(session) {
        // Counts down once a second until zero, and restarts with each new session. A lifetime of
        // zero or less never enters the loop.
        while (remaining.intValue > 0) { delay(1_000); remaining.intValue-- }
    }
    // The targets are fixed, so these states hold 1, 1 and 0.4.
    val scale = animateFloatAsState(1f, label = "pairScale")
    val alpha = animateFloatAsState(1f, label = "pairAlpha")
    val glow = animateFloatAsState(0.4f, label = "pairGlow")
    // A URL that already contains "?" is used as is. Otherwise the code is appended, so "/pair"
    // with code AB12 becomes "/pair?code=AB12".
    val url = session.verificationUrl.let { if ("?" in it) it else "$it?code=${session.userCode}" }
    // Minutes and zero-padded seconds, for example 125 gives "2:05".
    val timer = "%d:%02d".format(remaining.intValue / 60, remaining.intValue % 60)
    ImmersiveDialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        ModalScrim(onClick = onDismiss) {
            // The parts are passed with isWorking set to false, and the result is invoked with the
            // scrim's scope as this.
            CloudPairModalScrim(LocalDeviceType.current.isTouchDevice, scale, alpha, onDismiss, focusedIndex, onUseEmailPassword,
                url, glow, session.userCode, false, timer, remaining)(this)
        }
    }
}

@Composable
internal fun CloudPairModalBody(
    isMobile: Boolean,
    animScale: State<Float>,
    animAlpha: State<Float>,
    onDismiss: () -> Unit,
    focusedIndex: MutableIntState,
    onUseEmailPassword: () -> Unit,
    effectiveVerificationUrl: String,
    glowAlpha: State<Float>,
    userCode: String,
    isWorking: Boolean,
    timerText: String,
    remainingSeconds: MutableIntState,
) {
    val s = LocalStrings.current
    val focus = remember { FocusRequester() }
    // Focus goes to the column itself, so the key handler sees keys before any child does.
    LaunchedEffect(Unit) { delay(50); runCatching { focus.requestFocus() } }
    Column(
        Modifier
            .widthIn(max = 520.dp)
            .graphicsLayer(CloudPairGraphicsLayer(animScale, animAlpha))
            .background(backgroundElevated, RoundedCornerShape(20.dp))
            .border(2.dp, accentWhite.copy(alpha = glowAlpha.value), RoundedCornerShape(20.dp))
            .padding(if (isMobile) 20.dp else 28.dp)
            .focusRequester(focus)
            .focusable()
            .onPreviewKeyEvent(CloudPairKeyHandler(onDismiss, onUseEmailPassword, focusedIndex)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(s.gCloudPairing, color = textPrimary, style = SolnovexTypography.sectionTitle)
        Text(s.scanQrToLink, color = textSecondary, style = SolnovexTypography.body)
        // The QR code sits on a padded white square regardless of the theme background.
        Box(Modifier.size(200.dp).background(androidx.compose.ui.graphics.Color.White, RoundedCornerShape(12.dp)).padding(10.dp)) {
            QrCodeImage(effectiveVerificationUrl, 640, Modifier.fillMaxSize())
        }
        Text(s.codeLabel(userCode), color = textPrimary, style = SolnovexTypography.cardTitle)
        // The expiry countdown switches to the expired message once the remaining seconds reach
        // zero.
        Text(if (remainingSeconds.intValue > 0) s.expiresIn(timerText) else s.cloudSignInExpired, color = textSecondary, style = SolnovexTypography.caption)
        // The waiting line hides while work is in progress. CloudPairDialog always passes false,
        // so it shows there.
        if (!isWorking) Text(s.waitingForApproval, color = textSecondary, style = SolnovexTypography.caption)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each button is selected and scaled by whether focusedIndex points at it, which the
            // key handler changes.
            PopupButton(s.cancel, focusedIndex.intValue == 0, Modifier.graphicsLayer(CloudPairCancelScale(focusedIndex.intValue == 0)), onClick = onDismiss)
            PopupButton(s.useEmailPasswordTv, focusedIndex.intValue == 1, Modifier.graphicsLayer(CloudPairFallbackScale(focusedIndex.intValue == 1)),
                onClick = onUseEmailPassword)
        }
    }
}

/** Email and password sign-in (touch devices, or from the pairing dialog): sign in or create the account. */
@Composable
private fun CloudEmailDialog(viewModel: SettingsViewModel) {
    // Email and password are local and start empty each time the dialog enters composition.
    val s = LocalStrings.current
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // The focus order is 0 email, 1 password, 2 Cancel, 3 Sign in, 4 Create, as the border and
    // button checks below show.
    val focusedIndex = remember { mutableIntStateOf(0) }
    val focus = remember { FocusRequester() }
    val close = viewModel::closeCloudEmailPasswordDialog
    // The lambdas are rebuilt on each recomposition, so they pass the latest typed email and
    // password. create selects account creation instead of sign-in.
    val signIn = { viewModel.signInWithEmail(email, password, create = false) }
    val create = { viewModel.signInWithEmail(email, password, create = true) }
    LaunchedEffect(Unit) { delay(50); runCatching { focus.requestFocus() } }
    // Both outside taps and the dialog's dismiss request go to the same close action in the view
    // model.
    ImmersiveDialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        ModalScrim(onClick = close) {
            Column(
                Modifier
                    .widthIn(max = 520.dp)
                    .background(backgroundElevated, RoundedCornerShape(20.dp))
                    .padding(24.dp)
                    .focusRequester(focus)
                    .focusable()
                    .onPreviewKeyEvent(CloudEmailPasswordKeyHandler(close, signIn, create, focusedIndex)),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(s.gCloudSignIn, color = textPrimary, style = SolnovexTypography.sectionTitle)
                // The index i picks which variable an edit updates and whether the text is masked:
                // 0 is email and 1 is password.
                listOf(s.email to email, s.password to password).forEachIndexed { i, (label, value) ->
                    val shape = RoundedCornerShape(12.dp)
                    Text(label, color = textSecondary, style = SolnovexTypography.label)
                    BasicTextField(
                        value, { if (i == 0) email = it else password = it }, singleLine = true,
                        textStyle = SolnovexTypography.body.copy(color = textPrimary), cursorBrush = SolidColor(accentWhite),
                        visualTransformation = if (i == 1) PasswordVisualTransformation() else VisualTransformation.None,
                        modifier = Modifier.fillMaxWidth()
                            .border(if (focusedIndex.intValue == i) 2.dp else 1.dp, if (focusedIndex.intValue == i) accentWhite else Tint(0.14f), shape)
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    PopupButton(s.cancel, focusedIndex.intValue == 2, onClick = close)
                    // Sign in is drawn highlighted as the main action, and each button's selected
                    // state follows focusedIndex.
                    PopupButton(s.signIn, focusedIndex.intValue == 3, highlighted = true, onClick = signIn)
                    PopupButton(s.create, focusedIndex.intValue == 4, onClick = create)
                }
            }
        }
    }
}
