/*
 * Shows a full-screen picker of a title's streams. Streams are grouped by source into tabs, and
 * the selected tab's streams are sorted into one flat list. On TV, nothing in the list takes real
 * focus: the key handler updates the focus zone, tab and row indices, and the tabs and cards are
 * drawn from those values. Phones show the tabs as a horizontal row and the list as plain tappable
 * cards.
 */
package com.solnovex.iptv.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.StreamRanking
import com.solnovex.iptv.data.model.StreamSortMode
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.onAccent
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.DeviceType
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings

/**
 * The sources of a title over the page: tabs filter by source ("all sources", then one per
 * add-on), the list is sorted by [StreamSortOrder] and the first of [streams] (the recommended
 * one) is marked best. On a TV the D-pad moves between the tabs and the list
 * ([StreamSelectorKeyHandler]); phones tap. A chosen stream goes to [onSelect].
 */
@Composable
internal fun StreamSelector(
    streams: List<StreamSource>,
    isLoading: Boolean,
    hasStreamAddons: Boolean,
    onSelect: (StreamSource) -> Unit = StreamSelectorDefaultOnSelect,
    onClose: () -> Unit = StreamSelectorDefaultOnClose,
) {
    val strings = LocalStrings.current
    // The grouping runs again only when the stream list changes. Group i becomes tab i + 1.
    val groups = remember(streams) { StreamRanking.groups(streams, StreamSortMode.RECOMMENDED) }
    val tabLabels = listOf(strings.allSources) + groups.map { it.label }
    // The selected tab and the focused tab are kept apart, so moving through the tabs does not
    // change the filter until one is chosen.
    val selectedTabIndex = remember { mutableIntStateOf(0) }
    val focusedTabIndex = remember { mutableIntStateOf(0) }
    val focusedIndex = remember { mutableIntStateOf(0) }
    // The focus zone is either "streams" or "tabs", and it starts in the list.
    val focusZone = remember { mutableStateOf("streams") }
    // The index is clamped when a new stream list has fewer groups: a selected tab 3 with 2 groups
    // becomes tab 2.
    val tab = selectedTabIndex.intValue.coerceIn(0, tabLabels.lastIndex)
    // Tab 0 sorts all streams, and tab n sorts group n - 1. The result is cached per stream list
    // and tab.
    val flatStreams = remember(streams, groups, tab) {
        (if (tab == 0) streams else groups[tab - 1].streams).sortedWith { a, b -> StreamSortOrder(a, b) }
    }
    // The star goes to the first of the unsorted streams, wherever sorting puts it. The index is
    // -1 when there are no streams, or when that stream is not in the current tab.
    val bestSourceIndex = flatStreams.indexOf(streams.firstOrNull())
    val isTv = LocalDeviceType.current == DeviceType.TV
    val close = StreamSelectorCloseAction(onClose)
    val focus = remember { FocusRequester() }
    // runCatching keeps a focus request that fails before the node is attached from crashing.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    // The system Back button closes the picker through the same close action the key handler gets.
    BackHandler(onBack = close)
    val listState = rememberLazyListState()
    // On TV, the list scrolls to keep two rows above the focused one: focusing row 5 scrolls to
    // row 3, and rows 0 to 2 scroll to the top.
    LaunchedEffect(focusedIndex.intValue) { if (isTv) listState.animateScrollToItem((focusedIndex.intValue - 2).coerceAtLeast(0)) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.9f))
            .focusRequester(focus)
            .focusable()
            .onKeyEvent(
                StreamSelectorKeyHandler(close, tabLabels, flatStreams, focusZone, focusedTabIndex, selectedTabIndex, focusedIndex, onSelect),
            )
            .padding(if (isTv) 48.dp else 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(strings.availableSources, style = SolnovexTypography.sectionTitle, color = textPrimary)
        // While loading, "finding" wins. After that, the note depends on whether any stream
        // add-ons exist.
        if (streams.isEmpty()) {
            val note = when {
                isLoading -> strings.findingSources
                hasStreamAddons -> strings.noSourcesFound
                else -> strings.noStreamingAddons
            }
            Text(note, style = SolnovexTypography.body, color = textSecondary)
        }
        if (isTv) {
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                Column(modifier = Modifier.width(220.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(strings.filterBySource, style = SolnovexTypography.label, color = textSecondary)
                    // A tab is drawn focused only while the focus zone is the tabs and the index
                    // matches. The selected tab is drawn in accent color either way.
                    tabLabels.forEachIndexed { i, label ->
                        SourceTab(label, i == tab, focusZone.value == "tabs" && i == focusedTabIndex.intValue, StreamSelectorTabClick(i, selectedTabIndex, focusedIndex))
                    }
                }
                LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The item builder is run here directly on the LazyColumn's scope.
                    StreamSelectorStreamItems(flatStreams, bestSourceIndex, streams, onSelect, focusedIndex).invoke(this)
                }
            }
        } else {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Phone tabs are never drawn focused. A tap selects the tab through its own click
                // action.
                items(tabLabels.size) { i -> SourceTab(tabLabels[i], i == tab, false, StreamSelectorTabClick2(i, selectedTabIndex, focusedIndex)) }
            }
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), content = StreamListContent(flatStreams, null, onSelect))
        }
    }
}

/**
 * Draws a pill-shaped tab: an accent fill marks the selected tab, and focus comes only from the
 * given flag. A focused scale of 1 keeps the tab from growing.
 */
@Composable
private fun SourceTab(label: String, selected: Boolean, focused: Boolean, onClick: () -> Unit) {
    SolnovexFocusableSurface(
        shape = RoundedCornerShape(18.dp),
        color = if (selected) SolnovexSkin.colors.accent else SolnovexSkin.colors.surfaceRaised,
        focusedScale = 1f,
        isFocusedOverride = focused,
        onClick = onClick,
    ) {
        Text(label, style = SolnovexTypography.button, color = if (selected) onAccent else textPrimary, maxLines = 1, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
    }
}

/** What a stream row says: its name, then quality, size and add-on. */
@Composable
private fun StreamRow(stream: StreamSource, isBest: Boolean) {
    // The name takes the remaining width, and the star, when shown, stays at the right edge.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(stream.source, style = SolnovexTypography.cardTitle, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A blank quality and any null field are dropped, so a row reads, for example, "1080p
            // ·  2.1 GB  ·  Addon".
            val facts = listOfNotNull(stream.quality.ifBlank { null }, stream.size, stream.behaviorHints?.filename, stream.addonName)
            Text(facts.joinToString("  ·  "), style = SolnovexTypography.caption, color = textSecondary, maxLines = 1)
        }
        if (isBest) Icon(Icons.Default.Star, contentDescription = null, tint = SolnovexSkin.colors.accent, modifier = Modifier.size(18.dp))
    }
}

/** A stream of the TV list; [isFocused] is the list's focus position. */
@Composable
internal fun PremiumStreamCard(stream: StreamSource, isFocused: Boolean, isBest: Boolean, isCompact: Boolean, onClick: () -> Unit) {
    // A compact card takes 90% of the width, and the focus ring follows the list's focus index
    // rather than real focus.
    SolnovexFocusableSurface(
        modifier = Modifier.fillMaxWidth(if (isCompact) 0.9f else 1f),
        shape = RoundedCornerShape(10.dp),
        focusedScale = 1f,
        isFocusedOverride = isFocused,
        onClick = onClick,
    ) { StreamRow(stream, isBest) }
}

/** A stream of the phone list. */
@Composable
internal fun MobileStreamCard(stream: StreamSource, isSelected: Boolean, onClick: () -> Unit) {
    // The selection flag is drawn as focus. Phone cards never show the best-source star.
    SolnovexFocusableSurface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        focusedScale = 1f,
        isFocusedOverride = isSelected,
        onClick = onClick,
    ) { StreamRow(stream, false) }
}
