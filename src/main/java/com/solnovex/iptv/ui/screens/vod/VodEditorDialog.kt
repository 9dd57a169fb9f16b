/*
 * Builds the display and category editor for the VOD browser as a side panel of rows and turns
 * each key press or tap on those rows into a new browse config. vodEditorRows flattens the config
 * and category list into indexed rows; every action refers to a row by that index. The dialog
 * rebuilds the rows on each recomposition and keeps a remembered row and column cursor. Taps and
 * keys go through perform, which passes a config transform to onUpdate; that transform replays the
 * action through applyVodEditorAction, and the result comes back as the next config.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.ImmersiveDialog
import com.solnovex.iptv.ui.screens.search.resolveAccentColor
import com.solnovex.iptv.ui.theme.surfaceRaised
import com.solnovex.iptv.ui.theme.surfaceSunken
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings

/** The editor's rows for [config]: display options, toggles, the categories in order, the buttons. */
internal fun vodEditorRows(config: VodBrowseConfig, categories: List<VodCategoryInfo>, str: Strings): List<EditorRow> {
    // Local shorthand so each option row below fits on one line.
    fun option(o: EditorOption, label: String, values: List<String>, selected: Int) = EditorRow.Option(o, label, values, selected)
    // The same list is cycled in applyVodEditorAction, so a label and its value share an index.
    val ratings = VodBrowseConfig.MIN_RATING_OPTIONS
    // The order added here fixes the row indices that actions, the cursor and the list items all
    // use: seven options, three toggles, one row per category, then the buttons.
    return buildList {
        // The selected index is the enum ordinal, so the label at that position in the list is the
        // one shown.
        add(option(EditorOption.LAYOUT, str.vodLayoutLabel, listOf(str.vodLayoutCarousel, str.vodLayoutGrid, str.vodLayoutWide, str.vodLayoutList), config.layout.ordinal))
        add(option(EditorOption.CARD_SIZE, str.vodCardSizeLabel, listOf(str.vodSizeSmall, str.vodSizeMedium, str.vodSizeLarge), config.cardSize.ordinal))
        add(option(EditorOption.RATING_STYLE, str.vodRatingStyleLabel, listOf("IMDb", "TMDB", str.vodRatingStar, str.vodRatingHidden), config.ratingStyle.ordinal))
        add(option(EditorOption.SORT, str.vodSortLabel, VodSortMode.entries.map { vodSortLabel(it, str) }, config.sort.ordinal))
        add(option(EditorOption.CATEGORY_SORT, str.vodCategorySortLabel, listOf(str.vodSortProvider, str.vodCatSortCustom, str.vodSortTitleAsc, str.vodCatSortSize), config.categorySort.ordinal))
        // If the stored minimum rating is not among the options, indexOf gives -1 and the row
        // shows the first option instead.
        add(option(EditorOption.MIN_RATING, str.vodMinRatingLabel, ratings.map { if (it == 0) str.vodAny else str.vodRatingAtLeast(it) }, ratings.indexOf(config.minRating).coerceAtLeast(0)))
        add(option(EditorOption.YEAR, str.vodYearLabel, VodYearFilter.entries.map { vodYearLabel(it, str) }, config.yearFilter.ordinal))
        add(EditorRow.Toggle(EditorToggle.TITLES, str.vodShowTitlesLabel, config.showTitles))
        add(EditorRow.Toggle(EditorToggle.HERO, str.vodShowHeroLabel, config.showHero))
        add(EditorRow.Toggle(EditorToggle.HIDE_POSTERLESS, str.vodHidePosterlessLabel, config.hideWithoutPoster))
        // The first and last flags let the category's up and down arrows turn into no-ops at the
        // ends.
        categories.forEachIndexed { i, info ->
            add(EditorRow.CategoryRow(info, info.name in config.hiddenCategories, i == 0, i == categories.lastIndex))
        }
        add(EditorRow.Buttons)
    }
}

/** [config] with [action] on [rows] applied; Press is the caller's (reset or done). */
internal fun applyVodEditorAction(config: VodBrowseConfig, rows: List<EditorRow>, categories: List<VodCategoryInfo>, action: VodEditorAction): VodBrowseConfig {
    // Steps through the values with wraparound, so both directions stay in range. With four
    // values, index 3 plus 1 gives floorMod(4, 4) = 0, and index 0 minus 1 gives 3.
    fun <E> cycle(values: List<E>, current: E, delta: Int): E = values[Math.floorMod(values.indexOf(current) + delta, values.size)]
    // Press, None and any action whose row is missing or of the wrong type all leave the config
    // unchanged.
    return when (action) {
        is VodEditorAction.Cycle -> {
            // An index outside the rows, or a row that is not an option, returns the config as it
            // is.
            val row = rows.getOrNull(action.row) as? EditorRow.Option ?: return config
            val d = action.delta
            when (row.option) {
                EditorOption.LAYOUT -> config.copy(layout = cycle(VodLayout.entries, config.layout, d))
                EditorOption.CARD_SIZE -> config.copy(cardSize = cycle(VodCardSize.entries, config.cardSize, d))
                EditorOption.RATING_STYLE -> config.copy(ratingStyle = cycle(VodRatingStyle.entries, config.ratingStyle, d))
                EditorOption.SORT -> config.copy(sort = cycle(VodSortMode.entries, config.sort, d))
                EditorOption.CATEGORY_SORT -> config.copy(categorySort = cycle(VodCategorySort.entries, config.categorySort, d))
                // A minimum rating outside the options has index -1. Cycling forward then lands on
                // index 0, and cycling backward lands on index size minus 2.
                EditorOption.MIN_RATING -> config.copy(minRating = cycle(VodBrowseConfig.MIN_RATING_OPTIONS, config.minRating, d))
                EditorOption.YEAR -> config.copy(yearFilter = cycle(VodYearFilter.entries, config.yearFilter, d))
            }
        }
        is VodEditorAction.Toggle -> when ((rows.getOrNull(action.row) as? EditorRow.Toggle)?.toggle) {
            EditorToggle.TITLES -> config.copy(showTitles = !config.showTitles)
            EditorToggle.HERO -> config.copy(showHero = !config.showHero)
            EditorToggle.HIDE_POSTERLESS -> config.copy(hideWithoutPoster = !config.hideWithoutPoster)
            // Null means the indexed row is missing or is not a toggle.
            null -> config
        }
        is VodEditorAction.ToggleCategory -> (rows.getOrNull(action.row) as? EditorRow.CategoryRow)
            ?.let { VodBrowseLogic.withCategoryToggled(config, it.info.name) } ?: config
        is VodEditorAction.MoveCategory -> (rows.getOrNull(action.row) as? EditorRow.CategoryRow)
            ?.let { VodBrowseLogic.withCategoryMoved(config, categories.map { c -> c.name }, it.info.name, action.delta) } ?: config
        else -> config
    }
}

/**
 * Maps platform keys to the editor's own keys; any other key gives null.
 */
private fun editorKeyOf(key: Key): VodEditorKey? = when (key) {
    Key.DirectionUp -> VodEditorKey.UP
    Key.DirectionDown -> VodEditorKey.DOWN
    Key.DirectionLeft -> VodEditorKey.LEFT
    Key.DirectionRight -> VodEditorKey.RIGHT
    // Centre, Enter and the numpad Enter all act as the same select key.
    Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> VodEditorKey.CENTER
    else -> null
}

/**
 * The category/display editor (opened by the shell's edit button through
 * ShellChromeState.vodEditorOpen): D-pad moves over the rows, touch taps them. Each change is
 * handed to [onUpdate] at once; Reset restores the defaults, Done closes.
 */
@Composable
internal fun VodEditorDialog(
    config: VodBrowseConfig,
    categories: List<VodCategoryInfo>,
    onUpdate: ((VodBrowseConfig) -> VodBrowseConfig) -> Unit,
    onDismiss: () -> Unit,
) {
    val str = LocalStrings.current
    // Rebuilt on each recomposition, so the rows always match the config just passed in.
    val rows = vodEditorRows(config, categories, str)
    // Only the row kinds go to the key handler, to tell which rows have several columns.
    val kinds = rows.map { it.kind }
    // The cursor (row and column) survives recomposition; it starts from VodEditorNavState's
    // default.
    val nav = remember { mutableStateOf(VodEditorNavState()) }
    val focus = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val accent = resolveAccentColor(textPrimary)
    // The Done button closes the dialog, and the other press (Reset) replaces the config with
    // defaults. Every other action is sent as a transform, applied to whatever config onUpdate
    // passes in.
    val perform: (VodEditorAction) -> Unit = { action ->
        when (action) {
            is VodEditorAction.Press -> if (action.button == VOD_EDITOR_DONE_BUTTON) onDismiss() else onUpdate { VodBrowseConfig() }
            // Produced by the disabled arrows on the first and last category.
            VodEditorAction.None -> Unit
            else -> onUpdate { applyVodEditorAction(it, rows, categories, action) }
        }
    }
    // Key events go through this handler. It gets the cursor state, the row kinds, the key mapping
    // and perform.
    val handler = createVodEditorKeyHandler(nav, kinds, onDismiss, ::editorKeyOf, perform)
    // Runs again whenever the cursor row changes. The title is item 0, so scrolling to index row
    // puts the row above the cursor, or the title for row 0, at the top.
    LaunchedEffect(nav.value.row) { listState.animateScrollToItem(nav.value.row) }
    // Without the platform width, the dialog can cover the whole screen, so the dimmed backdrop
    // fills it.
    ImmersiveDialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.55f))) {
            // The whole list is one focus target that receives the keys; the highlight comes from
            // the cursor state, not from per-item focus.
            LazyColumn(
                state = listState,
                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight().widthIn(max = 420.dp).fillMaxWidth()
                    .background(surfaceSunken).padding(20.dp)
                    .focusRequester(focus).onKeyEvent(handler).focusable(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // This header shifts every editor row to list item i + 1.
                item { Text(str.vodBrowseEdit, color = textPrimary, fontSize = 20.sp, modifier = Modifier.padding(bottom = 8.dp)) }
                // In option and toggle rows, any cell on the cursor row is lit. Category and
                // button rows light only the cell whose column matches. A tap moves the cursor to
                // that cell before it performs the action.
                items(rows.size) { i ->
                    val at = nav.value.row == i
                    // One cell of a row: highlighted under the D-pad cursor, tapped on touch.
                    val cell: @Composable (String, Int, Modifier, VodEditorAction) -> Unit = { text, column, modifier, action ->
                        val lit = at && (rows[i].kind != VodEditorRowKind.CATEGORY && rows[i].kind != VodEditorRowKind.BUTTONS || nav.value.column == column)
                        Text(
                            text, color = textPrimary, fontSize = 14.sp, maxLines = 1,
                            modifier = modifier.clip(RoundedCornerShape(6.dp)).background(if (lit) accent.copy(alpha = 0.45f) else surfaceRaised.copy(alpha = 0f))
                                .clickable { nav.value = VodEditorNavState(i, column); perform(action) }.padding(8.dp),
                        )
                    }
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        when (val row = rows[i]) {
                            is EditorRow.Option -> {
                                Text(row.label, color = textSecondary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                                // Tapping an option always steps it forward by one, wrapping after
                                // the last value.
                                cell("‹ ${row.values[row.selected]} ›", 0, Modifier, VodEditorAction.Cycle(i, 1))
                            }
                            is EditorRow.Toggle -> {
                                Text(row.label, color = textSecondary, fontSize = 14.sp, modifier = Modifier.weight(1f))
                                cell(if (row.checked) str.vodOn else str.vodOff, 0, Modifier, VodEditorAction.Toggle(i))
                            }
                            is EditorRow.CategoryRow -> {
                                // Column 0 toggles the category's hidden state; an empty box means
                                // hidden.
                                cell("${if (row.hidden) "☐" else "☑"} ${row.info.name} (${row.info.count})", 0, Modifier.weight(1f), VodEditorAction.ToggleCategory(i))
                                // Column 1 moves the category up; on the first row it does
                                // nothing.
                                cell("▲", 1, Modifier, if (row.first) VodEditorAction.None else VodEditorAction.MoveCategory(i, -1))
                                // Column 2 moves the category down; on the last row it does
                                // nothing.
                                cell("▼", 2, Modifier, if (row.last) VodEditorAction.None else VodEditorAction.MoveCategory(i, 1))
                            }
                            EditorRow.Buttons -> {
                                // Reset is button 0 in column 0, which perform treats as restoring
                                // the defaults.
                                cell(str.vodEditorReset, 0, Modifier.weight(1f), VodEditorAction.Press(0))
                                // The Done constant serves as both the column and the button id,
                                // which perform checks to close the dialog.
                                cell(str.done, VOD_EDITOR_DONE_BUTTON, Modifier.weight(1f), VodEditorAction.Press(VOD_EDITOR_DONE_BUTTON))
                            }
                        }
                    }
                }
            }
        }
        // Asks for focus once the content is composed, so key events reach the list. runCatching
        // stops a failed request from throwing out of the effect.
        LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    }
}
