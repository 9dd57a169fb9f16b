/*
 * Builds the settings screen as data. settingsCategories turns the current SettingsUiState into a
 * list of SettingsCategorySpec, each holding SettingsGroupSpec groups of SettingRowSpec rows. Each
 * row's click or toggle either calls the view model or writes to a SettingsDialogState. That
 * dialog state is how rows open dialogs: choice, confirm and subtitlePicker hold the spec of an
 * open dialog or null, and the show flags with their text states drive the input dialogs, which
 * the openers fill before raising the flag. Several values are read from separate view model flows
 * through collectAsState, which is why most builders are composable and the labels follow those
 * flows on recomposition.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Router
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.SpeedTestProviderId
import com.solnovex.iptv.ui.components.ChoiceOption
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.StoreFeatures
import com.solnovex.iptv.util.Strings

/** The dialogs of the settings screen: which is open, and the text its fields hold. */
class SettingsDialogState {
    /**
     * The open single-choice dialog, or null when none is shown. It is set by the choice helper
     * and by chooseSpeedTestProvider; the first clears it before running the selection, and the
     * second clears it itself.
     */
    var choice by mutableStateOf<SettingsChoiceSpec?>(null)
    /**
     * The open confirmation dialog, or null. Rows only store a spec here; the confirmed action
     * runs later, from the dialog.
     */
    var confirm by mutableStateOf<SettingsConfirmSpec?>(null)
    /** The subtitle language picker's list and choice (SubtitlePickerModalContent). */
    var subtitlePicker by mutableStateOf<SettingsChoiceSpec?>(null)
    /** Bumped when a dialog's input is refused, so the dialog shows again. */
    var attempt by mutableStateOf(0)
    /**
     * The input flags and texts are plain MutableState holders rather than delegated properties,
     * so they can be passed as objects to opens and the opener classes, which write into them.
     */
    val showIptvInput = mutableStateOf(false)
    /**
     * The IPTV dialog's four texts (URL, username, password, EPG) live side by side with its
     * single show flag.
     */
    val iptvUrlInput = mutableStateOf("")
    val iptvUsernameInput = mutableStateOf("")
    val iptvPasswordInput = mutableStateOf("")
    val iptvEpgInput = mutableStateOf("")
    /**
     * The Stalker portal dialog keeps a URL and a MAC text. Its opener is handed the uiHolder as
     * well as these states.
     */
    val showStalkerInput = mutableStateOf(false)
    val stalkerPortalUrlInput = mutableStateOf("")
    val stalkerMacInput = mutableStateOf("")
    /**
     * Each show flag here pairs with the text state declared next to it; opens fills the text
     * before raising the flag.
     */
    val showPlaylistLabelInput = mutableStateOf(false)
    val playlistLabelInput = mutableStateOf("")
    val showStartupChannelInput = mutableStateOf(false)
    val startupChannelInput = mutableStateOf("")
    val showCustomAddonInput = mutableStateOf(false)
    val addonUrlInput = mutableStateOf("")
    val showCatalogInput = mutableStateOf(false)
    val catalogUrlInput = mutableStateOf("")
    /**
     * Catalog discovery has a flag but no text state of its own.
     */
    val showCatalogDiscovery = mutableStateOf(false)
    /**
     * Renaming keeps both the catalog's id and its edited title, so the dialog knows which catalog
     * the new title belongs to.
     */
    val showCatalogRename = mutableStateOf(false)
    val renameCatalogId = mutableStateOf("")
    val renameCatalogTitle = mutableStateOf("")
    val showCloudstreamRepoInput = mutableStateOf(false)
    val cloudstreamRepoInput = mutableStateOf("")
    /**
     * The API key text is kept only while the dialog is open; the row itself shows just whether a
     * key is set.
     */
    val showAiApiKeyInput = mutableStateOf(false)
    val aiApiKeyInput = mutableStateOf("")
    val showUserAgentInput = mutableStateOf(false)
    val userAgentInput = mutableStateOf("")
    /**
     * The home server dialog's URL, username and password, shown by showHomeServerInput.
     */
    val showHomeServerInput = mutableStateOf(false)
    val homeServerUrlInput = mutableStateOf("")
    val homeServerUsernameInput = mutableStateOf("")
    val homeServerPasswordInput = mutableStateOf("")
    /**
     * The last two flags open dialogs that take no text.
     */
    val showDonateDialog = mutableStateOf(false)
    val showSpeedTest = mutableStateOf(false)
}

/** The speed test's provider choice; choosing one opens the test's dialog. */
internal fun chooseSpeedTestProvider(viewModel: SettingsViewModel, ui: SettingsUiState, dialogs: SettingsDialogState, s: Strings) {
    // The option keys are provider enum names: the current provider's name preselects an option,
    // and the chosen key is turned back with valueOf, which throws IllegalArgumentException for a
    // key that is not a constant name.
    dialogs.choice = SettingsChoiceSpec(s.speedTestTitle, s.speedTestChangeServer, speedTestProviderOptions(s), ui.speedTestProvider.name) {
        // The order is close the picker, store the provider, then open the speed test, so the test
        // dialog opens after the provider is saved.
        dialogs.choice = null
        viewModel.setSpeedTestProvider(SpeedTestProviderId.valueOf(it))
        dialogs.showSpeedTest.value = true
    }
}

/**
 * Returns a click handler, not an action. When it runs, it copies each value into its text state
 * and only then raises the flag, so the dialog opens already filled. The values are captured when
 * the rows are built; for example, opens(showUserAgentInput, userAgentInput to ui.userAgent) fills
 * in the user agent from that composition.
 */
private fun opens(flag: MutableState<Boolean>, vararg fill: Pair<MutableState<String>, String>): () -> Unit = {
    fill.forEach { (state, value) -> state.value = value }
    flag.value = true
}

/** Every settings category with its groups and rows, built from the view model's state. */
@Composable
internal fun settingsCategories(
    viewModel: SettingsViewModel,
    ui: SettingsUiState,
    dialogs: SettingsDialogState,
    profile: Profile?,
    onSwitchProfile: () -> Unit,
): List<SettingsCategorySpec> {
    // All labels come from the current locale's strings, read once per composition.
    val s = LocalStrings.current
    val labels = SettingsLabels(s)
    // The flow is kept as a State object rather than a value, so an opener that reads
    // uiHolder.value when clicked sees the state of that moment instead of the ui snapshot taken
    // at build time.
    val uiHolder = viewModel.uiState.collectAsState()
    // Passed down only to the cloud sign-in action.
    val isTouch = LocalDeviceType.current.isTouchDevice
    // The shared trailing icon for action rows that open another page.
    val arrow = Icons.Default.KeyboardArrowRight

    // Builds a click handler that shows a choice dialog. Its selection callback first sets
    // dialogs.choice to null and then calls onSelect, so the dialog is gone before the change is
    // applied.
    fun choice(title: String, subtitle: String, options: List<ChoiceOption>, selected: String, onSelect: (String) -> Unit) =
        { dialogs.choice = SettingsChoiceSpec(title, subtitle, options, selected) { dialogs.choice = null; onSelect(it) } }

    // Builds a click handler that only records a confirmation spec; onConfirm does not run until
    // the dialog confirms it.
    fun confirm(title: String, message: String, label: String, onConfirm: () -> Unit) =
        { dialogs.confirm = SettingsConfirmSpec(title, message, label, onConfirm) }

    // ── IPTV ──
    val configured = ui.iptvM3uUrl.isNotBlank() || ui.iptvStalkerUrl.isNotBlank()
    // The playlist row shows the label, then the M3U text before its first space, then the not-set
    // text. The status card appears only when a source is configured, because listOfNotNull drops
    // the null. Refresh intervals are hours 0, 6, 12 and 24, whose string keys are parsed back
    // with toInt. Delete asks for confirmation only when configured; otherwise its click does
    // nothing. EPG setup writes epgSetupStep ASK straight into the view model's state.
    val iptv = SettingsCategorySpec("iptv", s.iptv, s.iptvPreferences, Icons.Default.LiveTv, listOf(
        SettingsGroupSpec("iptv_source", s.playlist, if (configured) s.playlistSubtitleConfigured else s.playlistSubtitleNotSet, Icons.Default.PlaylistPlay, listOfNotNull(
            SettingRowSpec.Value("playlist", Icons.Default.PlaylistPlay, s.configureIptv,
                ui.iptvPlaylistLabel.ifBlank { ui.iptvM3uUrl.substringBefore(' ') }.ifBlank { s.playlistSubtitleNotSet },
                if (ui.iptvChannelCount > 0) s.playlistValueChannels(ui.iptvChannelCount) else s.playlistValueNotSet,
                onClick = IptvInputOpener(dialogs.showIptvInput)),
            SettingRowSpec.Value("stalker", Icons.Default.Router, s.stalkerPortalMac,
                ui.iptvStalkerUrl.ifBlank { s.stalkerNotConfigured },
                if (ui.iptvStalkerUrl.isBlank()) s.stalkerValueAdd else s.stalkerValueEdit,
                onClick = StalkerInputOpener(uiHolder, dialogs.stalkerPortalUrlInput, dialogs.stalkerMacInput, dialogs.showStalkerInput)),
            SettingRowSpec.Value("label", Icons.Default.ViewList, s.iptvPlaylistLabel, s.iptvPlaylistLabelSubtitle,
                ui.iptvPlaylistLabel.ifBlank { "—" },
                onClick = opens(dialogs.showPlaylistLabelInput, dialogs.playlistLabelInput to ui.iptvPlaylistLabel)),
            if (configured) SettingRowSpec.Info("source_card") { IptvSourceStatus(ui) } else null,
            SettingRowSpec.Value("refresh", Icons.Default.Refresh, s.refreshIptvData,
                if (ui.iptvLoading) s.refreshIptvSubtitleLoading else s.refreshIptvSubtitleReloadWithEpg,
                if (ui.iptvLoading) s.refreshIptvValueLoading else s.refreshIptvValueRefresh,
                onClick = IptvRefresher(viewModel)),
            SettingRowSpec.Value("interval", Icons.Default.Schedule, s.iptvRefreshInterval, "",
                s.iptvRefreshIntervalValue(ui.iptvRefreshIntervalHours),
                onClick = choice(s.iptvRefreshInterval, "", listOf(0, 6, 12, 24).map { ChoiceOption(it.toString(), s.iptvRefreshIntervalValue(it)) },
                    ui.iptvRefreshIntervalHours.toString()) { RefreshIntervalSetter(viewModel)(it.toInt()) }),
            SettingRowSpec.Value("delete", Icons.Default.Delete, s.deleteM3uPlaylist,
                if (configured) s.deleteM3uSubtitleRemove else s.deleteM3uSubtitleEmpty,
                if (configured) s.deleteM3uValueDelete else s.deleteM3uValueEmpty,
                onClick = if (configured) confirm(s.deleteM3uPlaylist, s.deleteM3uSubtitleRemove, s.delete, IptvConfigClearer(viewModel)) else ({})),
        )),
        SettingsGroupSpec("epg", s.onbEpgTitle, s.onbEpgSubtitle, Icons.Default.Schedule, listOf(
            SettingRowSpec.Toggle("auto_epg", Icons.Default.Schedule, s.iptvAutoEpg, s.iptvAutoEpgSubtitle, ui.iptvAutoEpgEnabled,
                onToggle = SetIptvAutoEpgEnabled(viewModel)),
            SettingRowSpec.Value("epg_countries", Icons.Default.Language, s.epgCountries, s.epgCountriesSubtitle,
                ui.epgCountries?.takeIf { it.isNotEmpty() }?.joinToString(", ") ?: s.epgCountriesAutomatic,
                onClick = viewModel::openEpgCountries),
            SettingRowSpec.Action("epg_setup", Icons.Default.Tune, s.epgSetupTitle, s.epgSetupBody, arrow,
                onClick = { viewModel._uiState.value = viewModel._uiState.value.copy(epgSetupStep = EpgSetupStep.ASK) }),
        )),
        SettingsGroupSpec("iptv_prefs", s.iptvPreferences, "", Icons.Default.Tune, listOf(
            SettingRowSpec.Toggle("auto_open", Icons.Default.LiveTv, s.iptvAutoOpenOnStart, s.iptvAutoOpenOnStartSubtitle, ui.iptvAutoOpenOnStart,
                onToggle = SetIptvAutoOpenOnStart(viewModel)),
            SettingRowSpec.Toggle("prefer_hd", Icons.Default.Tune, s.iptvPreferHd, s.iptvPreferHdSubtitle, ui.iptvPreferHd,
                onToggle = SetIptvPreferHd(viewModel)),
            SettingRowSpec.Toggle("channel_numbers", Icons.Default.ViewList, s.iptvShowChannelNumbers, s.iptvShowChannelNumbersSubtitle,
                ui.iptvShowChannelNumbers, onToggle = SetIptvShowChannelNumbers(viewModel)),
            SettingRowSpec.Toggle("smart_filter", Icons.Default.Tune, s.iptvSmartFilter, s.iptvSmartFilterSubtitle, ui.iptvSmartFilterEnabled,
                onToggle = SetIptvSmartFilterEnabled(viewModel)),
            SettingRowSpec.Toggle("hide_global", Icons.Default.Language, s.iptvHideGlobalCategories, s.iptvHideGlobalCategoriesSubtitle,
                ui.iptvHideGlobalCategories, onToggle = HideGlobalCategoriesToggle(viewModel)),
            SettingRowSpec.Value("quality", Icons.Default.Tune, s.iptvQualityPriority, s.iptvQualityPrioritySubtitle,
                ui.iptvPreferredQuality.ifBlank { s.valueQualityAny }.let(labels.iptvQualityLabel),
                onClick = CycleIptvPreferredQuality(viewModel)),
            SettingRowSpec.Value("buffer", Icons.Default.Storage, s.iptvChannelSwitchBuffer, s.iptvChannelSwitchBufferSubtitle,
                labels.bufferLabel(ui.iptvChannelSwitchBuffer), onClick = CycleIptvChannelSwitchBuffer(viewModel)),
            SettingRowSpec.Value("startup", Icons.Default.PlayArrow, s.iptvStartupChannel, s.iptvStartupChannelSubtitle,
                ui.iptvStartupChannel.ifBlank { "—" },
                onClick = opens(dialogs.showStartupChannelInput, dialogs.startupChannelInput to ui.iptvStartupChannel)),
            SettingRowSpec.Action("group_order", Icons.Default.ViewList, s.vodCategorySortLabel, s.vodEditorReset, Icons.Default.Refresh,
                onClick = viewModel::resetIptvGroupOrder),
        )),
    ))

    // ── Catalogs ──
    val catalogRows = ui.catalogs.map { catalog ->
        val onAction: (Int) -> Unit = { action ->
            when (action) {
                // The action indices follow the chip labels below: 0 moves up, 1 moves down, 2
                // opens rename, and any other index (the delete chip) asks for confirmation first.
                0 -> MoveCatalogUp(viewModel)(catalog)
                // Each move builds its helper on the spot and applies it to this catalog at once.
                1 -> MoveCatalogDown(viewModel)(catalog)
                // The rename opener is given the id and title states together with the show flag,
                // so it can fill both before showing the dialog.
                2 -> RenameCatalogOpener(dialogs.renameCatalogId, dialogs.renameCatalogTitle, dialogs.showCatalogRename)(catalog)
                else -> dialogs.confirm = SettingsConfirmSpec(s.delete, catalog.title, s.delete) { RemoveCatalog(viewModel)(catalog) }
            }
        }
        // The key is prefixed "c:" so catalog ids stay apart from the "a:" and "r:" rows. The 4
        // matches the four chip labels, and onPress receives the chip index.
        SettingRowSpec.Custom("c:${catalog.id}", 4, onPress = onAction) { focused, index ->
            ItemRow(catalog.title, if (catalog.isPreinstalled) s.preinstalledCatalog else s.customCatalog, focused,
                listOf(s.groupMoveUp, s.groupMoveDown, s.renameCatalog, s.delete), index, onAction)
        }
    }
    // The add group always shows the add and discover rows. The list group holds only catalogRows,
    // so with no catalogs it has no rows at all; the add-on and repository groups show a
    // placeholder instead.
    val catalogs = SettingsCategorySpec("catalogs", s.catalogs, s.catalogsInfo, Icons.Default.ViewList, listOf(
        SettingsGroupSpec("catalog_add", s.addCatalog, s.catalogsInfo, Icons.Default.Add, listOf(
            SettingRowSpec.Value("add_catalog", Icons.Default.Add, s.addCatalog, s.addCatalogSubtitle, s.addCatalogValueAdd,
                onClick = ShowCatalogInput(dialogs.showCatalogInput)),
            SettingRowSpec.Action("discover", Icons.Default.Language, s.discoverCatalogs, s.discoverCatalogsSubtitle, arrow,
                onClick = ShowCatalogDiscovery(dialogs.showCatalogDiscovery)),
        )),
        SettingsGroupSpec("catalog_list", s.catalogs, "", Icons.Default.ViewList, catalogRows),
    ))

    // ── Add-ons and Cloudstream ──
    val addonRows = ui.addons.map { addon ->
        val onAction: (Int) -> Unit = { action ->
            if (action == 0) ToggleAddon(viewModel)(addon.id)
            else dialogs.confirm = SettingsConfirmSpec(s.deleteAddon, addon.name, s.delete) { RemoveAddon(viewModel)(addon.id) }
        }
        // Two chips: the first shows on or off for the current state and toggles it, and the
        // second asks to delete. The subtitle joins the non-blank version and URL, so version
        // "1.2" with no URL gives "1.2".
        SettingRowSpec.Custom("a:${addon.id}", 2, onPress = onAction) { focused, index ->
            ItemRow(addon.name, listOf(addon.version, addon.url.orEmpty()).filter { it.isNotBlank() }.joinToString(" · "), focused,
                listOf(if (addon.isEnabled) s.on else s.off, s.delete), index, onAction)
        }
    }
    // Both the build flag and the "sideload" store value must hold; otherwise the Cloudstream
    // group shows only its sideload-only notice and none of the repository rows.
    val cloudstreamAllowed = BuildConfig.CLOUDSTREAM_ENABLED && StoreFeatures.store == "sideload"
    // Repositories are keyed and acted on by URL: chip 0 browses its plugins and chip 1 removes
    // it, with no confirmation step.
    val repoRows = ui.cloudstreamRepositories.map { repo ->
        val onAction: (Int) -> Unit = { action ->
            if (action == 0) BrowseCloudstreamRepository(viewModel)(repo.url) else RemoveCloudstreamRepository(viewModel)(repo.url)
        }
        // The repository URL is the title and the subtitle is empty, so ItemRow drops the subtitle
        // line.
        SettingRowSpec.Custom("r:${repo.url}", 2, onPress = onAction) { focused, index ->
            ItemRow(repo.url, "", focused, listOf(s.browsePlugins, s.removeRepository), index, onAction)
        }
    }
    // The add row always comes first, followed by the add-on rows, or by a single "no add-ons"
    // info row when the list is empty.
    val addons = SettingsCategorySpec("addons", s.addons, s.addonsInfo, Icons.Default.Extension, listOf(
        SettingsGroupSpec("addons", s.manageAddons, s.addonsInfo, Icons.Default.Extension,
            listOf(SettingRowSpec.Value("add_addon", Icons.Default.Add, s.addCustomAddon, s.addonsInfo, s.addCatalogValueAdd,
                onClick = ShowCustomAddonInput(dialogs.showCustomAddonInput))) +
                addonRows.ifEmpty { listOf(infoText("no_addons", s.noAddonsInstalled)) }),
        SettingsGroupSpec("cloudstream", s.cloudstreamRepositories, s.cloudstreamRepositoriesInfo, Icons.Default.Apps,
            if (!cloudstreamAllowed) listOf(infoText("cs_sideload", s.cloudstreamSideloadOnly))
            else listOf(SettingRowSpec.Value("add_repo", Icons.Default.Add, s.addCloudstreamRepository, s.cloudstreamRepositoriesInfo,
                s.addCatalogValueAdd, onClick = ShowCloudstreamRepoInput(dialogs.showCloudstreamRepoInput))) +
                repoRows.ifEmpty { listOf(infoText("no_repos", s.noCloudstreamRepositories)) }),
    ))

    // Accounts comes first and About last. The local choice and confirm helpers are passed by
    // reference, so the split-out builders open dialogs the same way. The profile switch row
    // exists only when a profile is given. The language options pair a code key with a shown name.
    // DNS offers four fixed keys, each labeled through dnsLabel. The speed test shows the last
    // download rate with no decimals, so 87.6 becomes "88 Mbps", or the start label when there is
    // none. Its click opens the provider choice first.
    return listOf(
        accountsCategory(viewModel, ui, viewModel.cloudBindStatus.collectAsState().value, isTouch, s, ::confirm),
        SettingsCategorySpec("profiles", s.profilesSection, s.switchProfileSubtitle, Icons.Default.Person, listOf(
            SettingsGroupSpec("profiles", s.profilesSection, "", Icons.Default.Person, listOfNotNull(
                SettingRowSpec.Toggle("skip_profiles", Icons.Default.Person, s.skipProfileSelection, s.skipProfileSelectionSubtitle,
                    viewModel.skipProfileSelection.collectAsState().value, onToggle = SkipProfileSelection(viewModel)),
                if (profile != null) SettingRowSpec.Value("switch_profile", Icons.Default.Person, s.switchProfile, s.switchProfileSubtitle,
                    s.switchProfileAction, onClick = onSwitchProfile) else null,
            )),
        )),
        playbackCategory(viewModel, ui, s, labels),
        subtitlesCategory(viewModel, ui, dialogs, s, labels, uiHolder, ::choice),
        SettingsCategorySpec("language", s.languageSection, s.appLanguageSubtitle, Icons.Default.Language, listOf(
            SettingsGroupSpec("language", s.languageSection, "", Icons.Default.Language, listOf(
                SettingRowSpec.Value("app_language", Icons.Default.Language, s.appLanguage, s.appLanguageSubtitle, labels.appLanguageLabel(ui.appLanguage),
                    onClick = choice(s.appLanguage, s.appLanguageSubtitle, APP_LANGUAGE_OPTIONS.map { ChoiceOption(it.first, it.second) }, ui.appLanguage,
                        viewModel::setAppLanguage)),
                SettingRowSpec.Value("content_language", Icons.Default.Language, s.contentLanguage, s.contentLanguageSubtitle,
                    labels.contentLanguageLabel(ui.contentLanguage),
                    onClick = choice(s.contentLanguageTitle, s.contentLanguageSubtitle,
                        TMDB_LANGUAGES.map { ChoiceOption(it.first, localizeLanguageName(it.second, s)) }, ui.contentLanguage, viewModel::setContentLanguage)),
            )),
        )),
        iptv,
        catalogs,
        addons,
        homeServerCategory(viewModel, ui, dialogs, s, uiHolder),
        interfaceCategory(viewModel, ui, s, labels, uiHolder, ::choice),
        SettingsCategorySpec("network", s.network, s.dnsProviderSubtitle, Icons.Default.Dns, listOf(
            SettingsGroupSpec("network", s.network, "", Icons.Default.Dns, listOf(
                SettingRowSpec.Value("dns", Icons.Default.Dns, s.dnsProvider, s.dnsProviderSubtitle, labels.dnsLabel(ui.dnsProvider),
                    onClick = choice(s.dnsProviderTitle, s.dnsProviderSubtitle,
                        listOf("Google", "Cloudflare", "AdGuard", "System DNS").map { ChoiceOption(it, labels.dnsLabel(it)) }, ui.dnsProvider,
                        viewModel::setDnsProvider)),
                SettingRowSpec.Value("user_agent", Icons.Default.Language, s.customUserAgent, s.customUserAgentSubtitle, ui.userAgent.ifBlank { "—" },
                    onClick = opens(dialogs.showUserAgentInput, dialogs.userAgentInput to ui.userAgent)),
                SettingRowSpec.Value("speed_test", Icons.Default.Speed, s.speedTestTitle, speedTestProviderName(ui.speedTestProvider),
                    ui.speedTest.downloadMbps?.let { "%.0f Mbps".format(it) } ?: s.speedTestStart,
                    onClick = { chooseSpeedTestProvider(viewModel, ui, dialogs, s) }),
            )),
        )),
        aboutCategory(viewModel, dialogs, s),
    )
}

/**
 * A text-only row keyed by key, used for the empty-list placeholders, the sideload notice and the
 * legal disclaimer.
 */
private fun infoText(key: String, text: String) = SettingRowSpec.Info(key) {
    // Captions are indented the same 16 dp as ItemRow, so they line up with the list rows.
    Text(text, color = textSecondary, style = SolnovexTypography.caption, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
}

/** A list item (catalog, add-on, repository) with its action chips; [focusedIndex] is the highlighted chip. */
@Composable
private fun ItemRow(title: String, subtitle: String, focused: Boolean, actions: List<String>, focusedIndex: Int, onAction: (Int) -> Unit) {
    // One horizontal line: the texts on the left and the action chips on the right, 8 dp apart.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The text column takes all remaining width, which pushes the chips to the right edge.
        Column(Modifier.weight(1f)) {
            // The title and subtitle are each cut to one line, so long URLs do not grow the row.
            Text(title, color = textPrimary, style = SolnovexTypography.body, maxLines = 1)
            // A blank subtitle, as on repository rows, leaves only the title.
            if (subtitle.isNotBlank()) Text(subtitle, color = textSecondary, style = SolnovexTypography.caption, maxLines = 1)
        }
        // A chip is highlighted only while its row is focused and its index equals focusedIndex.
        // The last chip is styled as danger, and in all three lists the last chip deletes or
        // removes the item.
        actions.forEachIndexed { i, label ->
            CatalogActionChip(label, focused && i == focusedIndex, danger = i == actions.lastIndex) { onAction(i) }
        }
    }
}

/** The IPTV source card with the load's progress and its last status (error in red). */
@Composable
private fun IptvSourceStatus(ui: SettingsUiState) {
    // The source card with the status line below it.
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        IptvSourceInfoCard(ui.iptvSourceInfo, ui.iptvSourceChecking)
        // Syncing wins, then an error, then the plain status. While syncing, syncInfo "Channels"
        // at 40 gives "Channels · 40%", and a null syncInfo gives just "40%".
        val line = when {
            ui.isIptvSyncing -> listOfNotNull(ui.syncInfo, "${ui.iptvProgressPercent}%").joinToString(" · ")
            ui.iptvLoadError != null -> ui.iptvLoadError
            else -> ui.iptvStatus
        }
        // A null or blank line shows nothing below the card.
        if (!line.isNullOrBlank()) {
            // The line is red only for an error shown outside a sync, so a leftover error does not
            // color the progress line.
            Text(line, color = if (ui.iptvLoadError != null && !ui.isIptvSyncing) com.solnovex.iptv.ui.theme.errorRed else textSecondary,
                style = SolnovexTypography.caption, modifier = Modifier.padding(horizontal = 4.dp))
        }
    }
}

/**
 * Takes the confirm helper as a parameter. A connected Trakt or Simkl row asks before
 * disconnecting, and an unconnected one starts that service's sign-in. The Simkl write toggle is
 * locked until Simkl is signed in. When signed out, the cloud group shows only the sign-in action.
 * When signed in, it shows the account with a confirmed sign-out, the push with its status text
 * (empty for any status other than syncing, synced or failed), the restore and the delete-account
 * page.
 */
private fun accountsCategory(
    viewModel: SettingsViewModel, ui: SettingsUiState, cloud: CloudBindStatus, isTouch: Boolean, s: Strings,
    confirm: (String, String, String, () -> Unit) -> () -> Unit,
) = SettingsCategorySpec("accounts", s.accounts, s.linkedAccounts, Icons.Default.Cloud, listOf(
    SettingsGroupSpec("linked", s.linkedAccounts, "", Icons.Default.Person, listOf(
        SettingRowSpec.Value("trakt", Icons.Default.PlayArrow, s.traktTv, s.traktTvSubtitle, if (ui.isTraktAuthenticated) s.connected else s.connect,
            onClick = if (ui.isTraktAuthenticated) confirm(s.traktTv, s.homeServerDisconnect, s.homeServerDisconnect, DisconnectTrakt(viewModel))
            else StartTraktAuth(viewModel)),
        SettingRowSpec.Value("simkl", Icons.Default.PlayArrow, s.simklSyncTitle, s.simklSubtitle, if (ui.isSimklAuthenticated) s.connected else s.connect,
            onClick = if (ui.isSimklAuthenticated) confirm(s.simklSyncTitle, s.homeServerDisconnect, s.homeServerDisconnect, DisconnectSimkl(viewModel))
            else StartSimklAuth(viewModel)),
        SettingRowSpec.Toggle("simkl_write", Icons.Default.Refresh, s.simklSyncTitle, s.simklSyncSubtitle, ui.simklWriteEnabled,
            locked = !ui.isSimklAuthenticated, onToggle = SetSimklWriteEnabled(viewModel)),
    )),
    SettingsGroupSpec("cloud", s.gCloud, s.gCloudSubtitle, Icons.Default.Cloud, if (!ui.isAuthenticated) listOf(
        SettingRowSpec.Action("cloud_sign_in", Icons.Default.Cloud, s.gCloudSignIn, s.gCloudSubtitle, Icons.Default.KeyboardArrowRight,
            onClick = CloudAuthAction(isTouch, viewModel)),
    ) else listOf(
        SettingRowSpec.Value("cloud_account", Icons.Default.Person, s.gCloud, ui.userEmail.orEmpty(), s.homeServerDisconnect,
            onClick = confirm(s.gCloud, ui.userEmail.orEmpty(), s.homeServerDisconnect, Logout(viewModel))),
        // The push and the restore show their progress here: running, done or failed.
        SettingRowSpec.Value("cloud_push", Icons.Default.Cloud, s.syncNow, s.syncNowSubtitle,
            when (cloud) { CloudBindStatus.SYNCING -> s.loading; CloudBindStatus.SYNCED -> s.done; CloudBindStatus.FAILED -> s.cloudSyncFailed; else -> "" },
            onClick = { viewModel.syncLocalStateToCloud() }),
        SettingRowSpec.Action("cloud_pull", Icons.Default.Cloud, s.restoreSettings, s.restoreSettingsSubtitle, Icons.Default.Refresh,
            onClick = CloudSyncCallback(viewModel)),
        SettingRowSpec.Action("delete_account", Icons.Default.Delete, s.deleteAccount, s.deleteAccountSubtitle, Icons.Default.KeyboardArrowRight,
            onClick = OpenDeleteAccountPage(viewModel)),
    )),
))

/**
 * Two groups. Most values come from the ui snapshot, but the quality preset, Dolby Vision and the
 * trailer and detail toggles read their own view model flows here. The trailer delay shows as its
 * value followed by " s", so 5 becomes "5 s".
 */
@Composable
private fun playbackCategory(viewModel: SettingsViewModel, ui: SettingsUiState, s: Strings, labels: SettingsLabels) =
        SettingsCategorySpec("playback", s.playback, s.autoPlayNextSubtitle, Icons.Default.PlayArrow, listOf(
            SettingsGroupSpec("playback", s.playback, "", Icons.Default.PlayArrow, listOf(
                SettingRowSpec.Toggle("auto_next", Icons.Default.PlayArrow, s.autoPlayNext, s.autoPlayNextSubtitle, ui.autoPlayNext,
                    onToggle = AutoPlayNextToggle(viewModel)),
                SettingRowSpec.Toggle("single_source", Icons.Default.PlayArrow, s.autoPlaySingleSource, s.autoPlaySingleSourceSubtitle,
                    ui.autoPlaySingleSource, onToggle = SetAutoPlaySingleSource(viewModel)),
                SettingRowSpec.Value("min_quality", Icons.Default.Tune, s.autoPlayMinQuality, s.autoPlayMinQualitySubtitle,
                    labels.qualityLabel(ui.autoPlayMinQuality), onClick = CycleAutoPlayMinQuality(viewModel)),
                SettingRowSpec.Value("quality_filter", Icons.Default.Tune, s.qualityFilterPreset, s.qualityFilterPresetSubtitle,
                    viewModel.qualityFilterPreset.collectAsState().value, onClick = CycleQualityFilterPreset(viewModel)),
                SettingRowSpec.Value("frame_rate", Icons.Default.Tune, s.matchFrameRate, s.matchFrameRateSubtitle,
                    labels.frameRateLabel(ui.frameRateMatchingMode), onClick = CycleFrameRateMatchingMode(viewModel)),
                SettingRowSpec.Value("volume_boost", Icons.Default.Audiotrack, s.volumeBoost, s.volumeBoostSubtitle,
                    labels.volumeLabel(ui.volumeBoostDb), onClick = CycleVolumeBoost(viewModel)),
                SettingRowSpec.Toggle("dolby_vision", Icons.Default.Tune, s.dolbyVisionCompat, s.dolbyVisionCompatSubtitle,
                    viewModel.dolbyVisionCompatEnabled.collectAsState().value, onToggle = DolbyVisionCompat(viewModel)),
                SettingRowSpec.Toggle("loading_stats", Icons.Default.Info, s.showLoadingStats, s.showLoadingStatsSubtitle, ui.showLoadingStats,
                    onToggle = viewModel::setShowLoadingStats),
            )),
            SettingsGroupSpec("details", s.details, "", Icons.Default.Info, listOf(
                SettingRowSpec.Toggle("trailer_auto", Icons.Default.PlayArrow, s.trailerAutoPlay, s.trailerAutoPlaySubtitle, ui.trailerAutoPlay,
                    onToggle = SetTrailerAutoPlay(viewModel)),
                SettingRowSpec.Toggle("trailer_sound", Icons.Default.Audiotrack, s.trailerSoundEnabled, s.trailerSoundEnabledSubtitle,
                    viewModel.trailerSoundEnabled.collectAsState().value, onToggle = TrailerSoundEnabled(viewModel)),
                SettingRowSpec.Value("trailer_delay", Icons.Default.Schedule, s.trailerDelay, s.trailerDelaySubtitle,
                    "${viewModel.trailerDelaySec.collectAsState().value} s", onClick = CycleTrailerDelay(viewModel)),
                SettingRowSpec.Toggle("spoiler", Icons.Default.Info, s.spoilerBlur, s.spoilerBlurSubtitle,
                    viewModel.spoilerBlurEnabled.collectAsState().value, onToggle = SpoilerBlurEnabled(viewModel)),
                SettingRowSpec.Toggle("specials", Icons.Default.Info, s.includeSpecials, s.includeSpecialsSubtitle,
                    viewModel.includeSpecials.collectAsState().value, onToggle = IncludeSpecials(viewModel)),
                SettingRowSpec.Toggle("budget", Icons.Default.Info, s.showBudget, s.showBudgetSubtitle,
                    viewModel.showBudget.collectAsState().value, onToggle = ShowBudget(viewModel)),
            )),
        ))

/**
 * Builds the subtitle and audio rows, with one language list shared by the subtitle pickers and
 * the audio choice.
 */
@Composable
private fun subtitlesCategory(
    viewModel: SettingsViewModel, ui: SettingsUiState, dialogs: SettingsDialogState, s: Strings, labels: SettingsLabels,
    uiHolder: androidx.compose.runtime.State<SettingsUiState>,
    choice: (String, String, List<ChoiceOption>, String, (String) -> Unit) -> () -> Unit,
): SettingsCategorySpec {
    // "Off" comes first with an empty key. Each code is cut before its '-' and each name before "
    // (", and then duplicates by code are dropped, keeping the first. So entries keyed "pt-BR" and
    // "pt-PT" both become "pt", and only the first name survives.
    val languages = listOf(ChoiceOption("", s.off)) + TMDB_LANGUAGES.map { it.first.substringBefore('-') to it.second.substringBefore(" (") }
        .distinctBy { it.first }.map { ChoiceOption(it.first, localizeLanguageName(it.second, s)) }
    // Unknown codes are shown as the raw code. The empty code shows the "Off" title.
    fun languageLabel(code: String) = languages.firstOrNull { it.key == code }?.title ?: code
    // Subtitle pickers use dialogs.subtitlePicker rather than choice, and they pass onSelect
    // unchanged, so nothing here clears the picker before the setting changes.
    fun picker(title: String, selected: String, onSelect: (String) -> Unit) =
        { dialogs.subtitlePicker = SettingsChoiceSpec(title, "", languages, selected, onSelect) }
    // Default audio reuses the general choice dialog with the same languages list. The stylized
    // toggle wraps a no-argument toggler and ignores the Boolean. The API key row only shows set
    // or not set, never the key.
    return SettingsCategorySpec("subtitles", s.subtitlesSection, s.subtitlesAndAudio, Icons.Default.Subtitles, listOf(
        SettingsGroupSpec("subtitles", s.subtitlesAndAudio, "", Icons.Default.Subtitles, listOf(
            SettingRowSpec.Value("default_subtitle", Icons.Default.Subtitles, s.defaultSubtitle, s.defaultSubtitleSubtitle, languageLabel(ui.defaultSubtitle),
                onClick = picker(s.defaultSubtitlesTitle, ui.defaultSubtitle, viewModel::setDefaultSubtitle)),
            SettingRowSpec.Value("secondary_subtitle", Icons.Default.Subtitles, s.secondarySubtitle, s.secondarySubtitleSubtitle,
                languageLabel(ui.secondarySubtitle), onClick = picker(s.secondarySubtitle, ui.secondarySubtitle, viewModel::setSecondarySubtitle)),
            SettingRowSpec.Toggle("filter_subtitles", Icons.Default.Subtitles, s.filterSubtitlesByLanguage, s.filterSubtitlesByLanguageSubtitle,
                ui.filterSubtitlesByLanguage, onToggle = viewModel::setFilterSubtitlesByLanguage),
            SettingRowSpec.Value("default_audio", Icons.Default.Audiotrack, s.defaultAudio, s.defaultAudioSubtitle, languageLabel(ui.defaultAudioLanguage),
                onClick = choice(s.defaultAudioTitle, s.defaultAudioSubtitle, languages, ui.defaultAudioLanguage, viewModel::setDefaultAudioLanguage)),
            SettingRowSpec.Value("subtitle_size", Icons.Default.Subtitles, s.subtitleSize, s.subtitleSizeSubtitle,
                labels.subSizeLabel(viewModel.subtitleSize.collectAsState().value), onClick = CycleSubtitleSize(viewModel)),
            SettingRowSpec.Value("subtitle_color", Icons.Default.Palette, s.subtitleColor, s.subtitleColorSubtitle,
                labels.subColorLabel(viewModel.subtitleColor.collectAsState().value), onClick = CycleSubtitleColor(viewModel)),
            SettingRowSpec.Value("subtitle_style", Icons.Default.Subtitles, s.subtitleStyle, s.subtitleStyleSubtitle,
                labels.subStyleLabel(viewModel.subtitleStyle.collectAsState().value), onClick = CycleSubtitleStyle(viewModel)),
            SettingRowSpec.Value("subtitle_offset", Icons.Default.Subtitles, s.subtitleOffset, s.subtitleOffsetSubtitle,
                labels.subOffsetLabel(viewModel.subtitleOffset.collectAsState().value), onClick = CycleSubtitleOffset(viewModel)),
            SettingRowSpec.Value("subtitle_font", Icons.Default.Subtitles, s.subtitleFont, s.subtitleFontSubtitle,
                labels.subFontLabel(viewModel.subtitleFont.collectAsState().value), onClick = CycleSubtitleFont(viewModel)),
            SettingRowSpec.Toggle("subtitle_stylized", Icons.Default.Subtitles, s.subtitleStylized, s.subtitleStylizedSubtitle,
                viewModel.subtitleStylized.collectAsState().value, onToggle = ToggleSubtitleStylized(viewModel).let { t -> { _: Boolean -> t() } }),
        )),
        SettingsGroupSpec("ai_subtitles", s.aiSubtitlesSection, "", Icons.Default.Subtitles, listOf(
            SettingRowSpec.Toggle("ai_enabled", Icons.Default.Subtitles, s.aiSubtitlesEnabled, s.aiSubtitlesEnabledSubtitle,
                viewModel.subtitleAiEnabled.collectAsState().value, onToggle = SetSubtitleAiEnabled(viewModel)),
            SettingRowSpec.Toggle("ai_auto", Icons.Default.Subtitles, s.aiSubtitlesAutoSelect, s.aiSubtitlesAutoSelectSubtitle, ui.subtitleAiAutoSelect,
                onToggle = SubtitleAiAutoSelectToggle(viewModel)),
            SettingRowSpec.Value("ai_model", Icons.Default.Tune, s.aiSubtitlesModel, s.aiSubtitlesModelSubtitle, ui.subtitleAiModel,
                onClick = SubtitleAiModelCycler(viewModel)),
            SettingRowSpec.Value("ai_key", Icons.Default.Tune, s.aiSubtitlesApiKey, s.aiSubtitlesApiKeySubtitle,
                if (ui.subtitleAiApiKey.isBlank()) s.aiSubtitlesApiKeyNotSet else s.aiSubtitlesApiKeySet,
                onClick = SubtitleAiKeyInputOpener(uiHolder, dialogs.aiApiKeyInput, dialogs.showAiApiKeyInput)),
            SettingRowSpec.Toggle("ai_clean", Icons.Default.Subtitles, s.aiSubtitlesRemoveHearingImpaired, s.aiSubtitlesRemoveHearingImpairedSubtitle,
                ui.subtitleRemoveHearingImpaired, onToggle = SubtitleRemoveHearingImpairedToggle(viewModel)),
        )),
    ))
}

/**
 * A blank accent color is labeled as "White". The clock choice offers the keys "24h" and "12h",
 * labeled by clockLabel. The UI mode cycler is given uiHolder, so it can read the state at click
 * time.
 */
@Composable
private fun interfaceCategory(
    viewModel: SettingsViewModel, ui: SettingsUiState, s: Strings, labels: SettingsLabels,
    uiHolder: androidx.compose.runtime.State<SettingsUiState>,
    choice: (String, String, List<ChoiceOption>, String, (String) -> Unit) -> () -> Unit,
) = SettingsCategorySpec("interface", s.interfaceGroup, s.uiModeSubtitle, Icons.Default.Palette, listOf(
    SettingsGroupSpec("interface", s.interfaceGroup, "", Icons.Default.Palette, listOf(
        SettingRowSpec.Value("accent", Icons.Default.Palette, s.accentColor, s.accentColorSubtitle, labels.accentLabel(ui.accentColor.ifBlank { "White" }),
            onClick = AccentColorCycler(viewModel)),
        SettingRowSpec.Toggle("oled", Icons.Default.Palette, s.oledBlackBackground, s.oledBlackBackgroundSubtitle, ui.oledBlackBackground,
            onToggle = OledBlackToggle(viewModel)),
        SettingRowSpec.Value("card_layout", Icons.Default.ViewList, s.cardLayout, s.cardLayoutSubtitle, labels.cardLayoutLabel(ui.cardLayoutMode),
            onClick = CardLayoutModeToggler(viewModel)),
        SettingRowSpec.Toggle("smooth_scrolling", Icons.Default.ViewList, s.smoothScrolling, s.smoothScrollingSubtitle, ui.smoothScrolling,
            onToggle = SmoothScrollingToggle(viewModel)),
        SettingRowSpec.Value("ui_mode", Icons.Default.LiveTv, s.uiMode, s.uiModeSubtitle, labels.uiModeLabel(ui.deviceModeOverride),
            onClick = DeviceModeCycler(viewModel, uiHolder)),
        SettingRowSpec.Value("clock", Icons.Default.Schedule, s.clockFormat, s.clockFormatSubtitle, labels.clockLabel(ui.clockFormat),
            onClick = choice(s.clockFormat, s.clockFormatSubtitle, listOf("24h", "12h").map { ChoiceOption(it, labels.clockLabel(it)) }, ui.clockFormat,
                viewModel::setClockFormat)),
    )),
))

/**
 * The test and library-refresh rows exist only while connected. The refresh value is the formatted
 * library count, or empty when it is unknown. Each library then adds a toggle keyed by its
 * connection and collection ids, which sets whether it shows on the home screen.
 */
@Composable
private fun homeServerCategory(
    viewModel: SettingsViewModel, ui: SettingsUiState, dialogs: SettingsDialogState, s: Strings,
    uiHolder: androidx.compose.runtime.State<SettingsUiState>,
) = SettingsCategorySpec("homeserver", s.homeServerSection, s.homeServerConnectSubtitle, Icons.Default.Storage, listOf(
    SettingsGroupSpec("homeserver", s.homeServerSection, "", Icons.Default.Storage, listOfNotNull(
        SettingRowSpec.Value("hs_kind", Icons.Default.Storage, s.homeServerKind, s.homeServerKindSubtitle, ui.homeServerKind.name,
            onClick = HomeServerKindCycler(viewModel)),
        SettingRowSpec.Value("hs_connect", Icons.Default.Router, if (ui.homeServerConnected) s.homeServerDisconnect else s.homeServerConnect,
            if (ui.homeServerConnected) ui.homeServerName else s.homeServerConnectSubtitle,
            if (ui.homeServerConnected) s.homeServerConnected else s.homeServerNotConnected,
            onClick = HomeServerConnectToggle(viewModel, uiHolder, dialogs.homeServerUrlInput, dialogs.homeServerUsernameInput,
                dialogs.homeServerPasswordInput, dialogs.showHomeServerInput)),
        if (ui.homeServerConnected) SettingRowSpec.Action("hs_test", Icons.Default.Router, s.homeServerTestConnection,
            s.homeServerTestConnectionSubtitle, Icons.Default.KeyboardArrowRight, onClick = HomeServerTester(viewModel)) else null,
        if (ui.homeServerConnected) SettingRowSpec.Value("hs_refresh", Icons.Default.Refresh, s.homeServerRefreshLibraries,
            s.homeServerRefreshLibrariesSubtitle, ui.homeServerLibraryCount?.let { s.homeServerLibraryCount.format(it) } ?: "",
            onClick = HomeServerLibraryRefresher(viewModel)) else null,
    ) + ui.homeServerLibraries.map { lib ->
        SettingRowSpec.Toggle("hs_lib:${lib.connectionId}/${lib.collectionId}", Icons.Default.ViewList, lib.collectionName, lib.serverLabel,
            lib.onHome, onToggle = { viewModel.setHomeServerLibraryShown(lib, it) })
    }),
))

/**
 * The support purchase row is added only when StoreFeatures.supportPurchases is true. The
 * disclaimer reuses the caption-style info row.
 */
private fun aboutCategory(viewModel: SettingsViewModel, dialogs: SettingsDialogState, s: Strings) =
    SettingsCategorySpec("about", s.about, s.aboutAppInfoTitle, Icons.Default.Info, listOf(
        SettingsGroupSpec("app_info", s.aboutAppInfoTitle, "", Icons.Default.Info, listOf(
            SettingRowSpec.Info("version") {
                // Shows the version label, then the build's version name, then its version code in
                // parentheses.
                Text("${s.aboutAppVersion}: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})", color = textPrimary,
                    style = SolnovexTypography.body, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            },
        )),
        SettingsGroupSpec("legal", s.legalSectionTitle, "", Icons.Default.Info, listOf(
            SettingRowSpec.Action("privacy", Icons.Default.Info, s.privacyPolicy, s.privacyPolicySubtitle, Icons.Default.KeyboardArrowRight,
                onClick = OpenPrivacyPolicy(viewModel)),
            SettingRowSpec.Action("terms", Icons.Default.Info, s.termsOfService, s.termsOfServiceSubtitle, Icons.Default.KeyboardArrowRight,
                onClick = OpenTermsOfService(viewModel)),
            infoText("disclaimer", s.legalDisclaimer),
        )),
        SettingsGroupSpec("support", s.aboutSupportTitle, "", Icons.Default.Info, listOfNotNull(
            SettingRowSpec.Action("whatsapp", Icons.Default.Info, s.aboutWhatsAppSupport, s.aboutWhatsAppSupportSubtitle,
                Icons.Default.KeyboardArrowRight, onClick = OpenWhatsAppSupport(viewModel)),
            if (StoreFeatures.supportPurchases) SettingRowSpec.Action("donate", Icons.Default.Info, s.donateSupportTitle, s.donateSupportSubtitle,
                Icons.Default.KeyboardArrowRight, onClick = ShowDonateDialogA(dialogs.showDonateDialog)) else null,
        )),
    ))
