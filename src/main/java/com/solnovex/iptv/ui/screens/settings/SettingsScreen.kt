/*
 * Builds the settings screen, which has a category rail and a content column of collapsible
 * groups, and is driven by both D-pad keys and touch. Each recomposition rebuilds the category
 * specs from the view model's state and the dialog state, then flattens the current category into
 * headers and rows, each with a focus index. A single `SettingsNav` value holds the zone,
 * category, item and action. The root key handler feeds it through `step` or `back`, stores the
 * new value and dispatches the returned action to press a row, fold a group or leave. The rail and
 * content read the same nav value for highlighting, and taps write back into it so key focus
 * follows touch.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.ui.components.AppTopBar
import com.solnovex.iptv.ui.components.ChoiceModal
import com.solnovex.iptv.ui.components.ConfirmModal
import com.solnovex.iptv.ui.components.PickerKey
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.ui.components.Toast
import com.solnovex.iptv.ui.components.appTopBarContentTopInset
import com.solnovex.iptv.ui.components.ensureVisible
import com.solnovex.iptv.ui.components.pickerKeyOf
import com.solnovex.iptv.ui.components.topBarFocusedItem
import com.solnovex.iptv.ui.components.topBarMaxIndex
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings

/** The settings categories under the rail's four group labels. */
internal fun settingsRailGroups(strings: Strings, categories: List<SettingsCategorySpec>): List<Pair<String, List<Int>>> {
    // Maps category keys to the rail group they sit under; any category whose key is not listed
    // here falls into the System group.
    val groupOf = mapOf(
        "accounts" to strings.settingsSidebarGroupProfile, "profiles" to strings.settingsSidebarGroupProfile,
        "playback" to strings.settingsSidebarGroupPlayback, "subtitles" to strings.settingsSidebarGroupPlayback,
        "language" to strings.settingsSidebarGroupPlayback, "iptv" to strings.settingsSidebarGroupSources,
        "catalogs" to strings.settingsSidebarGroupSources, "addons" to strings.settingsSidebarGroupSources,
        "homeserver" to strings.settingsSidebarGroupSources,
    )
    // `groupBy` keeps groups in the order of their first category and indices in category order.
    // For example, categories [accounts, playback, about] give [(Profile, [0]), (Playback, [1]),
    // (System, [2])].
    return categories.indices.groupBy { groupOf[categories[it].key] ?: strings.settingsSidebarGroupSystem }.toList()
}

/**
 * The settings screen: the top bar (TV), the category rail with its group labels and the content
 * column of collapsible groups. D-pad moves follow [SettingsNav.step]; Back goes content → rail →
 * top bar → leaves ([SettingsNav.back]). Choice, confirm and input dialogs and the toast host sit
 * above.
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel = hiltViewModel(),
    profile: Profile? = null,
    onBack: () -> Unit = {},
    onNavigateToHome: () -> Unit = {},
    onNavigateToSearch: () -> Unit = {},
    onNavigateToWatchlist: () -> Unit = {},
    onNavigateToTv: () -> Unit = {},
    onNavigateToSeries: () -> Unit = {},
    onNavigateToMovies: () -> Unit = {},
    onSwitchProfile: () -> Unit = {},
) {
    val strings = LocalStrings.current
    val isTouch = LocalDeviceType.current.isTouchDevice
    val uiState by viewModel.uiState.collectAsState()
    val dialogs = remember { SettingsDialogState() }
    // Rebuilt on every recomposition, so rows always reflect the latest `uiState` and open
    // dialogs.
    val categories = settingsCategories(viewModel, uiState, dialogs, profile, onSwitchProfile)

    // The raw cursor as last written; drawing and key handling use the clamped copy `nav` below.
    var navState by remember { mutableStateOf(SettingsNav()) }
    // Group keys the user has folded. It starts empty, so every group opens expanded.
    var collapsed by remember { mutableStateOf(emptySet<String>()) }
    val hasProfile = profile != null
    // Starts on the Settings entry of the top bar. With a profile, index 0 is the profile entry,
    // which shifts every other item by one.
    var topIndex by remember { mutableIntStateOf(SidebarItem.SETTINGS.ordinal + if (hasProfile) 1 else 0) }
    val category = categories[navState.category.coerceIn(0, categories.lastIndex)]
    // A group is expanded unless its key is in `collapsed`.
    val expanded = category.groups.map { it.key }.toSet() - collapsed
    val flat = flattenSettings(category.groups, { it.key }, { it.rows }, { it.key }, { it.focusable }, expanded)
    // The navigation model only needs, per focusable entry in list order, whether it is a header
    // and how many action buttons a row has.
    val focusables = flat.filter { it.focusIndex >= 0 }.map { entry ->
        when (entry) {
            is SettingsFlatEntry.Header -> SettingsFocusable(isHeader = true)
            is SettingsFlatEntry.Row -> SettingsFocusable(isHeader = false, actionCount = entry.row.actionCount)
        }
    }
    // The rows change with the state (a source added, a group folded): the cursor is kept in range.
    val nav = navState.clampTo(categories.size, focusables)

    val rootFocus = remember { FocusRequester() }
    val listState = rememberLazyListState()
    // Loads settings once and gives the root box key focus. `runCatching` keeps a failed focus
    // request from throwing out of the effect.
    LaunchedEffect(Unit) { viewModel.loadSettings(); runCatching { rootFocus.requestFocus() } }
    // The focus index is mapped back to its position in `flat`, which also holds non-focusable
    // entries. So item 3 may sit at list index 5, and that position is what gets scrolled into
    // view.
    LaunchedEffect(nav.item, nav.category) {
        val index = flat.indexOfFirst { it.focusIndex == nav.item }
        if (index >= 0) listState.ensureVisible(index)
    }

    fun toggleGroup(key: String) {
        collapsed = if (key in collapsed) collapsed - key else collapsed + key
    }

    // A locked toggle ignores presses and Info rows do nothing. Only Custom rows receive the
    // action index, because they can have several buttons.
    fun press(row: SettingRowSpec, action: Int) {
        when (row) {
            is SettingRowSpec.Action -> row.onClick()
            is SettingRowSpec.Value -> row.onClick()
            is SettingRowSpec.Toggle -> if (!row.locked) row.onToggle(!row.checked)
            is SettingRowSpec.Custom -> row.onPress(action)
            is SettingRowSpec.Info -> Unit
        }
    }

    // The action's item is a focus index. It is looked up in `flat`, and the safe cast drops it if
    // the entry there is not the expected kind.
    fun onNavAction(action: SettingsNavAction) {
        when (action) {
            is SettingsNavAction.ToggleGroup -> (flat.first { it.focusIndex == action.item } as? SettingsFlatEntry.Header)
                ?.let { toggleGroup(it.group.key) }
            is SettingsNavAction.Press -> (flat.first { it.focusIndex == action.item } as? SettingsFlatEntry.Row)
                ?.let { press(it.row, action.action) }
            SettingsNavAction.Exit -> onBack()
            SettingsNavAction.CategoryChanged, SettingsNavAction.None -> Unit
        }
    }

    // With a profile, index 0 opens profile switching; the other indices are resolved by
    // `topBarFocusedItem`. Choosing Settings itself or an unknown index does nothing.
    fun openTopBarItem() {
        if (hasProfile && topIndex == 0) return onSwitchProfile()
        when (topBarFocusedItem(topIndex, hasProfile)) {
            SidebarItem.HOME -> onNavigateToHome()
            SidebarItem.SEARCH -> onNavigateToSearch()
            SidebarItem.WATCHLIST -> onNavigateToWatchlist()
            SidebarItem.TV -> onNavigateToTv()
            SidebarItem.SERIES -> onNavigateToSeries()
            SidebarItem.MOVIES -> onNavigateToMovies()
            SidebarItem.SETTINGS, null -> Unit
        }
    }

    // The root box is the single focus target, so every D-pad and Back key for the screen passes
    // through this handler.
    Box(
        Modifier
            .fillMaxSize()
            .background(backgroundDark)
            .focusRequester(rootFocus)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Back and Escape are consumed in every zone, top bar included, and step the nav
                // outward as `back` decides.
                if (event.key == Key.Back || event.key == Key.Escape) {
                    val (next, action) = nav.back()
                    navState = next
                    onNavAction(action)
                    return@onKeyEvent true
                }
                // Keys with no picker mapping return false so they stay unhandled here.
                val key = pickerKeyOf(event.key) ?: return@onKeyEvent false
                // In the top bar, Left and Right move `topIndex` within 0 through
                // `topBarMaxIndex`, and Center opens the entry. Down falls through to `step` so it
                // can leave the bar, while Up is consumed with no effect.
                if (nav.zone == SettingsZone.TOP_BAR && key != PickerKey.DOWN) {
                    when (key) {
                        PickerKey.LEFT -> topIndex = (topIndex - 1).coerceAtLeast(0)
                        PickerKey.RIGHT -> topIndex = (topIndex + 1).coerceAtMost(topBarMaxIndex(hasProfile))
                        PickerKey.CENTER -> openTopBarItem()
                        else -> Unit
                    }
                    return@onKeyEvent true
                }
                // Every other key is handled by `step`, which is given the category count and the
                // focusables list.
                val (next, action) = nav.step(key, categories.size, focusables)
                navState = next
                onNavAction(action)
                true
            },
    ) {
        // The top bar is drawn only on non-touch devices.
        if (!isTouch) {
            AppTopBar(
                currentScreen = SidebarItem.SETTINGS,
                isFocused = nav.zone == SettingsZone.TOP_BAR,
                focusedIndex = topIndex,
                profile = profile,
            )
        }
        // The content pane is defined once and placed by both layouts below.
        val pane: @Composable (Modifier) -> Unit = { modifier ->
            AnimatedContent(targetState = nav.category, transitionSpec = { AnimatedContentTransform(this) }, modifier = modifier, label = "settings") { shown ->
                val cat = categories[shown.coerceIn(0, categories.lastIndex)]
                // During the transition, `AnimatedContent` still composes the outgoing category.
                // Only the current one gets `flat`, because those rows belong to it; the outgoing
                // pane shows an empty list.
                val rows = if (shown == nav.category) flat else emptyList()
                // A tap first moves the nav cursor to the tapped row and button, so later key
                // presses continue from there, and then presses it.
                SettingsContent(cat, rows, listState, nav, onHeader = ::toggleGroup, onRow = { row, index, action ->
                    navState = nav.copy(zone = SettingsZone.CONTENT, item = index, action = action)
                    press(row, action)
                })
            }
        }
        if (isTouch) {
            // On touch devices the rail becomes a horizontally scrolling row of chips above the
            // pane. Tapping one resets the nav to the rail zone at that category.
            Column(Modifier.fillMaxSize()) {
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    categories.forEachIndexed { i, cat ->
                        RailItem(cat, selected = i == nav.category, focused = false) { navState = SettingsNav(SettingsZone.RAIL, i) }
                    }
                }
                pane(Modifier.weight(1f).fillMaxWidth())
            }
        } else {
            // On TV the rail sits left of the pane, and both are pushed below the top bar by its
            // content inset.
            Row(Modifier.fillMaxSize().padding(top = appTopBarContentTopInset + 12.dp)) {
                SettingsRail(strings, categories, nav) { navState = SettingsNav(SettingsZone.RAIL, it) }
                pane(Modifier.weight(1f).fillMaxSize())
            }
        }
        Toast(
            message = uiState.toastMessage.orEmpty(),
            type = uiState.toastType,
            visible = uiState.toastMessage != null,
            onDismiss = viewModel::clearToast,
        )
        SettingsPluginPicker(viewModel, uiState)
        SettingsSubtitlePicker(dialogs)
    }
    // The key is a Boolean that flips when the browse picker or subtitle picker opens or closes.
    // Each flip re-requests root focus, so key handling resumes here after a picker closes.
    LaunchedEffect(uiState.cloudstreamBrowseUrl == null && dialogs.subtitlePicker == null) { runCatching { rootFocus.requestFocus() } }

    // Dismissing clears the choice dialog. `onSelect` is passed through as given.
    dialogs.choice?.let { spec ->
        ChoiceModal(spec.title, spec.subtitle, spec.options, spec.selected, onSelect = spec.onSelect, onDismiss = { dialogs.choice = null })
    }
    // The dialog is cleared before `onConfirm` runs, so a confirm callback that opens another
    // confirm dialog is not wiped out afterwards.
    dialogs.confirm?.let { spec ->
        ConfirmModal(spec.title, spec.message, spec.confirmLabel, onConfirm = { dialogs.confirm = null; spec.onConfirm() }, onCancel = { dialogs.confirm = null })
    }
    SettingsDialogs(viewModel, uiState, dialogs, onSwitchProfile)
}

/**
 * Rail entries encode group label g as -1 - g and categories as their index. For example, groups
 * [(Profile, [0, 1]), (Playback, [2])] give [-1, 0, 1, -2, 2].
 */
@Composable
private fun SettingsRail(strings: Strings, categories: List<SettingsCategorySpec>, nav: SettingsNav, onSelect: (Int) -> Unit) {
    // Group labels (negative: -1 - group) and categories, in rail order.
    val entries = settingsRailGroups(strings, categories).flatMapIndexed { g, (_, indices) -> listOf(-1 - g) + indices }
    // Labels are indexed by group number g, matching the negative entries above.
    val labels = settingsRailGroups(strings, categories).map { it.first }
    val state = rememberLazyListState()
    // Scrolls the rail to the current category. If it is not found, `indexOf` gives -1, which is
    // coerced to the first entry.
    LaunchedEffect(nav.category) { state.ensureVisible(entries.indexOf(nav.category).coerceAtLeast(0)) }
    LazyColumn(Modifier.width(230.dp).padding(start = 24.dp, end = 12.dp), state = state, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        items(entries) { i ->
            if (i < 0) {
                // Decodes the label index: entry -2 gives -1 - (-2) = 1, the second group's label.
                Text(labels[-1 - i].uppercase(), color = textSecondary, style = SolnovexTypography.label, modifier = Modifier.padding(top = 8.dp, bottom = 2.dp))
            } else {
                // Every rail item can show as selected, but it shows focus only while the nav is
                // in the rail zone.
                RailItem(categories[i], selected = i == nav.category, focused = nav.zone == SettingsZone.RAIL && i == nav.category) { onSelect(i) }
            }
        }
    }
}

@Composable
private fun RailItem(category: SettingsCategorySpec, selected: Boolean, focused: Boolean, onClick: () -> Unit) {
    // Focus outranks selection for the background, and only focus draws the accent border. The
    // state description exposes the same distinction to accessibility services.
    val shape = RoundedCornerShape(10.dp)
    Row(
        Modifier
            .background(if (focused) accentWhite.copy(alpha = 0.22f) else if (selected) Tint(0.08f) else Color.Transparent, shape)
            .border(2.dp, if (focused) accentWhite else Color.Transparent, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .semantics { stateDescription = if (focused) "focused" else if (selected) "selected" else "" },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(category.icon, contentDescription = null, tint = if (selected) textPrimary else textSecondary, modifier = Modifier.size(18.dp))
        Text(category.title, color = if (selected) textPrimary else textSecondary, style = SolnovexTypography.body, maxLines = 1)
    }
}

@Composable
private fun SettingsContent(
    category: SettingsCategorySpec,
    flat: List<SettingsFlatEntry<SettingsGroupSpec, SettingRowSpec>>,
    listState: androidx.compose.foundation.lazy.LazyListState,
    nav: SettingsNav,
    onHeader: (String) -> Unit,
    onRow: (SettingRowSpec, Int, Int) -> Unit,
) {
    // Draws the category title and optional subtitle above a lazy list of the flattened entries.
    // `listState` is the screen's state, so the key-driven scrolling applies here.
    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
        Text(category.title, color = textPrimary, style = SolnovexTypography.sectionTitle)
        if (category.subtitle.isNotBlank()) Text(category.subtitle, color = textSecondary, style = SolnovexTypography.caption)
        Spacer(Modifier.height(12.dp))
        LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.fillMaxSize()) {
            // Items are keyed by the entry key, so folding a group does not shift the state of the
            // rows that remain.
            items(flat, key = { it.key }) { entry ->
                val focused = nav.zone == SettingsZone.CONTENT && entry.focusIndex == nav.item && entry.focusIndex >= 0
                when (entry) {
                    is SettingsFlatEntry.Header -> GroupHeader(entry.group, entry.expanded, focused) { onHeader(entry.group.key) }
                    is SettingsFlatEntry.Row -> SettingRow(entry.row, focused, if (focused) nav.action else -1) { action ->
                        onRow(entry.row, entry.focusIndex, action)
                    }
                }
            }
            // Adds 80 dp of trailing space after the last entry.
            item { Spacer(Modifier.height(80.dp)) }
        }
    }
}

@Composable
private fun GroupHeader(group: SettingsGroupSpec, expanded: Boolean, focused: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(10.dp)
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .border(2.dp, if (focused) accentWhite else Color.Transparent, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(group.icon, contentDescription = null, tint = textSecondary, modifier = Modifier.size(18.dp))
        Column(Modifier.weight(1f)) {
            Text(group.title, color = textPrimary, style = SolnovexTypography.cardTitle)
            if (group.subtitle.isNotBlank()) Text(group.subtitle, color = textSecondary, style = SolnovexTypography.caption)
        }
        Icon(if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null, tint = textSecondary)
    }
}

/** One row of a group; [focusedAction] is the highlighted button of a focused row (-1 when not focused). */
@Composable
private fun SettingRow(row: SettingRowSpec, focused: Boolean, focusedAction: Int, onPress: (Int) -> Unit) {
    // Info and Custom rows draw their own content; Custom also gets focus and the highlighted
    // button so it can draw its chips.
    if (row is SettingRowSpec.Info) return row.content()
    if (row is SettingRowSpec.Custom) return row.content(focused, focusedAction)
    val shape = RoundedCornerShape(12.dp)
    // Info and Custom have already returned above, so the else branch only completes the `when`.
    val (icon, title, subtitle) = when (row) {
        is SettingRowSpec.Action -> Triple(row.icon, row.title, row.subtitle)
        is SettingRowSpec.Value -> Triple(row.icon, row.title, row.subtitle)
        is SettingRowSpec.Toggle -> Triple(row.icon, row.title, row.subtitle)
        else -> return
    }
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (focused) accentWhite.copy(alpha = 0.14f) else Tint(0.05f), shape)
            .border(2.dp, if (focused) accentWhite else Color.Transparent, shape)
            .clickable { onPress(0) }
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .semantics { if (focused) stateDescription = "focused" },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Icon(icon, contentDescription = null, tint = textSecondary, modifier = Modifier.size(22.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = textPrimary, style = SolnovexTypography.body, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (subtitle.isNotBlank()) Text(subtitle, color = textSecondary, style = SolnovexTypography.caption, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // The trailing widget depends on the row type: an action icon, the current value with an
        // optional icon, or a switch. The switch ignores the new value it is given and goes
        // through `onPress(0)`, which flips `checked` in `press`. A locked switch is disabled and
        // ignores changes.
        when (row) {
            is SettingRowSpec.Action -> Icon(row.actionIcon, contentDescription = null, tint = textSecondary, modifier = Modifier.size(20.dp))
            is SettingRowSpec.Value -> Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                row.valueIcon?.let { Icon(it, contentDescription = null, tint = textSecondary, modifier = Modifier.size(16.dp)) }
                Text(row.value, color = textPrimary, style = SolnovexTypography.label, maxLines = 1)
            }
            is SettingRowSpec.Toggle -> Switch(
                checked = row.checked,
                onCheckedChange = { if (!row.locked) onPress(0) },
                enabled = !row.locked,
                modifier = Modifier.semantics { contentDescription = title },
            )
            else -> Unit
        }
    }
}

/** The row buttons of a Custom row (catalogs, add-ons, repositories): one chip per action. */
@Composable
internal fun CatalogActionChip(label: String, focused: Boolean, danger: Boolean = false, onClick: () -> Unit) {
    // The large corner radius makes the chip fully rounded. When focused it fills with the accent
    // and uses the on-accent text colour. The danger red shows only when the chip is not focused.
    val shape = RoundedCornerShape(999.dp)
    Text(
        label,
        color = if (focused) com.solnovex.iptv.ui.skin.onAccentWhite else if (danger) com.solnovex.iptv.ui.theme.errorRed else textPrimary,
        style = SolnovexTypography.label,
        modifier = Modifier
            .background(if (focused) accentWhite else Tint(0.08f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}
