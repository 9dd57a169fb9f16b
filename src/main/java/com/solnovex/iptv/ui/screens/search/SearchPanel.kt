/*
 * Draws the discover filter controls and drives their D-pad navigation. GlowChip and FilterBarChip
 * are single focus stops that fire on OK. A FilterPanel takes focus itself and draws its entries
 * as PanelTiles that never hold focus; it marks the D-pad's entry by a focused flag instead.
 * panelLines flattens the panel's sections into keyed lines and splices an open dropdown's options
 * in right under the line holding its field. PanelFocus.moved walks a section and entry position
 * over the same column layout, while the panel keeps that position, the open dropdown key and the
 * highlighted option index as its own remembered state.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.backgroundElevated
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary

/**
 * A corner radius far beyond any chip's height rounds both ends fully into a pill.
 */
private val PillShape = RoundedCornerShape(999.dp)
private val TileShape = RoundedCornerShape(10.dp)

/** Pill chip: accent fill when focused, a tinted fill and ring when selected. */
@Composable
internal fun GlowChip(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Mirrors the chip's own focus so the fill and text colour can follow it; set by
    // onFocusChanged below.
    var focused by remember { mutableStateOf(false) }
    // The focusProperties step turns off the focus target that clickable brings, so the chip stays
    // one D-pad stop (the focusable above) while taps still reach clickable.
    Box(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .onKeyEvent { event ->
                val ok = event.key == Key.Enter || event.key == Key.DirectionCenter || event.key == Key.NumPadEnter
                // Only the key-down acts; the key-up of the same keys is still consumed on the
                // next line, so no enclosing handler sees it.
                if (ok && event.type == KeyEventType.KeyDown) onClick()
                ok
            }
            .clip(PillShape)
            .background(if (focused) accentWhite else if (selected) accentWhite.copy(alpha = 0.2f) else Tint(0.06f), PillShape)
            .border(1.dp, if (focused || selected) accentWhite else Tint(0.12f), PillShape)
            .semantics { this.selected = selected }
            .focusProperties { canFocus = false }
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text(
            label,
            color = if (focused) onAccentWhite else if (selected) textPrimary else textSecondary,
            style = SolnovexTypography.button,
            maxLines = 1,
        )
    }
}

/** A Filters bar chip: its label and current value; activating it opens its panel or acts at once. */
@Composable
internal fun FilterBarChip(chip: DiscoverChip, modifier: Modifier = Modifier) {
    // A chip with a value reads "label: value" and counts as selected; a disabled chip, such as
    // Clear with no filters set, still takes focus but ignores activation.
    GlowChip(
        label = chip.value?.let { "${chip.label}: $it" } ?: chip.label,
        selected = chip.isSet,
        onClick = { if (chip.isEnabled) chip.onActivate() },
        modifier = modifier,
    )
}

/** A panel tile: selected options are tinted, the D-pad's entry has the accent fill. */
@Composable
private fun PanelTile(label: String, selected: Boolean, focused: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Tiles never take focus themselves: the panel's Column holds it and passes focused for the
    // D-pad's entry. Unlike GlowChip, the border follows only selection, so a focused but
    // unselected tile has the accent fill and a faint border.
    Box(
        modifier = modifier
            .clip(TileShape)
            .background(if (focused) accentWhite else if (selected) accentWhite.copy(alpha = 0.2f) else Tint(0.06f), TileShape)
            .border(1.dp, if (selected) accentWhite else Tint(0.12f), TileShape)
            .semantics { this.selected = selected }
            .focusProperties { canFocus = false }
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (focused) onAccentWhite else if (selected) textPrimary else textSecondary,
            style = SolnovexTypography.button,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** One line of a panel section: its caption and the tiles or dropdown fields in [PanelLine.Entries.range]. */
@Composable
internal fun PanelEntriesLine(
    line: PanelLine.Entries,
    entryFocus: Int?,
    openKey: String?,
    isTouchDevice: Boolean,
    onOpen: (String) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        line.caption?.let { Text(it, style = SolnovexTypography.label, color = textSecondary, modifier = Modifier.padding(bottom = 6.dp)) }
        // Every tile and every padding Spacer takes weight 1: with safeColumns 3 and a last line
        // of range 6 until 7, two Spacers follow the one tile so it keeps a third of the width.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (i in line.range) {
                // Touch devices draw no focus; on TV an entry is focused when its index in the
                // section equals entryFocus.
                val focused = !isTouchDevice && entryFocus == i
                // A dropdown field draws as a tile that counts as selected while its list is open;
                // activating it passes its key to onOpen, which toggles it.
                when (val entries = line.section.entries) {
                    is PanelEntries.Tiles -> entries.options[i].let { option ->
                        PanelTile(option.label, option.isSelected, focused, option.onToggle, Modifier.weight(1f))
                    }
                    is PanelEntries.Dropdowns -> entries.fields[i].let { field ->
                        PanelTile("${field.label}: ${field.valueLabel} ▾", field.key == openKey, focused, { onOpen(field.key) }, Modifier.weight(1f))
                    }
                }
            }
            // A short last line keeps the column widths of the lines above.
            repeat(line.section.shape.safeColumns - line.range.count()) { Spacer(Modifier.weight(1f)) }
        }
    }
}

/** An option of an open dropdown; [selected] marks the D-pad's row, a check the chosen value. */
@Composable
internal fun PanelListValue(option: PanelOption, selected: Boolean, isTouchDevice: Boolean, onClick: () -> Unit) {
    // The check mark and tint show the value already chosen, while the accent fill marks the row
    // the D-pad highlights, drawn only on TV.
    PanelTile(
        label = if (option.isSelected) "✓ ${option.label}" else option.label,
        selected = option.isSelected,
        focused = selected && !isTouchDevice,
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp),
    )
}

/** The drawn lines of [sections]: each section in lines of its columns, an open dropdown's options under its field. */
internal fun panelLines(sections: List<PanelSection>, openKey: String?): List<PanelLine> = buildList {
    // Each line's key joins the section key and the line's first index, so keys stay unique and
    // stable while a dropdown opens or closes.
    sections.forEachIndexed { index, section ->
        val columns = section.shape.safeColumns
        // With count 7 and 3 columns the starts are 0, 3 and 6, giving ranges 0 until 3, 3 until 6
        // and 6 until 7; the caption rides only on the line starting at 0.
        for (start in 0 until section.count step columns) {
            val range = start until minOf(start + columns, section.count)
            add(PanelLine.Entries("${section.key}_$start", index, section.caption.takeIf { start == 0 }, section, range))
            // Tile sections stop here; for dropdowns, the open field's options, when that field
            // lies in this line, become ListValue lines right below it, each with its index in the
            // list.
            val fields = (section.entries as? PanelEntries.Dropdowns)?.fields ?: continue
            fields.slice(range).firstOrNull { it.key == openKey }?.entries?.forEachIndexed { i, option ->
                add(PanelLine.ListValue("${openKey}_${option.key}", option, i))
            }
        }
    }
}

/**
 * The D-pad's next entry in [sections]: left and right within a line, up and down across lines
 * and sections (up into a section lands on its last line); up from the first line leaves.
 */
internal fun PanelFocus.moved(sections: List<PanelSection>, key: Key): PanelFocus {
    // A section index past the list leaves the focus where it is.
    val shape = sections.getOrNull(section)?.shape ?: return this
    val columns = shape.safeColumns
    return when (key) {
        // Left stays inside the line: with 4 columns, entry 5 (column 1) goes to 4, while entry 4
        // (column 0) stays put.
        Key.DirectionLeft -> if (entry % columns > 0) copy(entry = entry - 1) else this
        // Right stops at the last column and at the last entry of a short line: with 3 columns and
        // 5 entries, entry 4 stays.
        Key.DirectionRight -> if (entry % columns < columns - 1 && entry + 1 < shape.count) copy(entry = entry + 1) else this
        Key.DirectionDown -> when {
            // Down keeps the column, clamped to the last entry: with 3 columns and 5 entries,
            // entry 2 goes to min(5, 4) = 4 when 2 lies before lastRowStart.
            entry < shape.lastRowStart -> copy(entry = minOf(entry + columns, shape.count - 1))
            section < sections.lastIndex -> sections[section + 1].shape.let {
                // Down from the last line enters the next section's first line, keeping the column
                // but clamping it to that section's columns and entries; from column 2 into a
                // one-column section it lands on entry 0.
                PanelFocus(section + 1, minOf(entry % columns, it.safeColumns - 1, it.count - 1))
            }
            else -> this
        }
        // From the first line of the first section Up yields PanelFocus.LEAVE, which FilterPanel
        // turns into onClose.
        Key.DirectionUp -> when {
            // Up within the section keeps the column: entry 5 with 3 columns goes to 2.
            entry >= columns -> copy(entry = entry - columns)
            section > 0 -> sections[section - 1].shape.let {
                // Up into the previous section lands on its last line, in the same column clamped
                // to that section's columns and, on a short last line, to its final entry.
                PanelFocus(section - 1, minOf(it.lastRowStart + minOf(entry % columns, it.safeColumns - 1), it.count - 1))
            }
            else -> PanelFocus.LEAVE
        }
        else -> this
    }
}

/**
 * A Filters panel: [sections] of tiles and dropdowns. On TV the D-pad moves a [PanelFocus]
 * (OK toggles a tile or opens a dropdown, whose options Up/Down walk); Back or Up past the top
 * closes it. Touch taps the tiles and options.
 */
@Composable
internal fun FilterPanel(sections: List<PanelSection>, isTouchDevice: Boolean, onClose: () -> Unit, modifier: Modifier = Modifier) {
    // The D-pad's place among the sections; it is only remembered, so it starts at START each time
    // the panel enters composition.
    var focus by remember { mutableStateOf(PanelFocus.START) }
    var openKey by remember { mutableStateOf<String?>(null) }
    // Index of the highlighted option in the open dropdown; it has meaning only while openKey
    // names a field.
    var dropdownIndex by remember { mutableIntStateOf(0) }
    val requester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    // On TV the Column itself takes focus so its key handler sees every press; runCatching covers
    // a requester not yet attached.
    LaunchedEffect(Unit) { if (!isTouchDevice) runCatching { requester.requestFocus() } }

    // Finds the dropdown field with this key in any section; a null key matches none, so the
    // result also tells whether a dropdown is open.
    fun dropdown(key: String?) = sections.firstNotNullOfOrNull { section ->
        (section.entries as? PanelEntries.Dropdowns)?.fields?.firstOrNull { it.key == key }
    }
    // Activating the open field closes it; any activation puts the highlight on the chosen option,
    // or on 0 when none is chosen, since indexOfFirst then gives -1.
    val onOpen: (String) -> Unit = { key ->
        openKey = if (openKey == key) null else key
        dropdownIndex = dropdown(key)?.entries?.indexOfFirst { it.isSelected }?.coerceAtLeast(0) ?: 0
    }
    // Picking an option applies it through its own toggle and closes the list, so the next arrow
    // key moves over the tiles again.
    val onPick: (PanelOption) -> Unit = { option ->
        option.onToggle()
        openKey = null
    }
    // Rebuilt on every composition, so opening or closing a dropdown adds or drops its option
    // lines.
    val lines = panelLines(sections, openKey)

    Column(
        modifier = modifier
            .background(backgroundElevated)
            .focusRequester(requester)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Looked up on each press from the current openKey, so a dropdown whose field is
                // no longer in sections counts as closed.
                val open = dropdown(openKey)
                when (event.key) {
                    // Back first closes an open dropdown and only then the panel.
                    Key.Back, Key.Escape -> if (open != null) openKey = null else onClose()
                    Key.DirectionUp, Key.DirectionDown, Key.DirectionLeft, Key.DirectionRight -> when {
                        // While a list is open only Up and Down move, within it; Left and Right
                        // reach the final true and are swallowed.
                        open != null -> if (event.key == Key.DirectionUp || event.key == Key.DirectionDown) {
                            val step = if (event.key == Key.DirectionUp) -1 else 1
                            // Clamped to the list: Up on the first option stays at 0, and Down on
                            // the last stays there.
                            dropdownIndex = (dropdownIndex + step).coerceIn(0, open.entries.lastIndex)
                        }
                        else -> {
                            val next = focus.moved(sections, event.key)
                            // Moving past the top closes the panel instead of storing the LEAVE
                            // position.
                            if (next.hasLeft) onClose() else focus = next
                        }
                    }
                    Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> when {
                        // OK on an open list picks the highlighted option; otherwise it toggles
                        // the focused tile or opens the focused field.
                        open != null -> open.entries.getOrNull(dropdownIndex)?.let(onPick)
                        else -> when (val entries = sections.getOrNull(focus.section)?.entries) {
                            is PanelEntries.Tiles -> entries.options.getOrNull(focus.entry)?.onToggle?.invoke()
                            is PanelEntries.Dropdowns -> entries.fields.getOrNull(focus.entry)?.let { onOpen(it.key) }
                            null -> Unit
                        }
                    }
                    else -> return@onKeyEvent false
                }
                // Each handled key is consumed so it does not reach the screen's root handler.
                true
            },
    ) {
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Lines are keyed, so the list keeps each line's item when dropdown options are
            // spliced in or out.
            items(count = lines.size, key = { lines[it].key }) { index ->
                DiscoverFilterItemContent(lines, focus, openKey, isTouchDevice, onOpen, dropdownIndex, onPick)(this, index)
            }
        }
    }
}
