/*
 * Builds the TV library screen's shared pieces: a focus-aware text control, a side-sheet filter
 * dialog, a message block with an optional action, and a sidebar of sources split under group
 * headers. Sources are grouped by libraryGroupTitle, and the sidebar turns them into header and
 * entry rows. librarySourceRowIndex repeats that same grouping so a caller can map a source index
 * to its row in the LazyListState. The remaining functions map enum values to localized Strings,
 * and a control's highlight comes either from real focus or from the caller-driven enabled flag.
 */
package com.solnovex.iptv.ui.screens.watchlist

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text

import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.HomeServerLibrarySort
import com.solnovex.iptv.ui.components.ImmersiveDialog
import com.solnovex.iptv.ui.screens.search.resolveAccentColor
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.onAccent
import com.solnovex.iptv.ui.theme.surfaceRaised
import com.solnovex.iptv.ui.theme.surfaceSunken
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings

/**
 * Compact keeps 8dp above and below; otherwise a 16dp top gap separates the caption from the
 * controls before it. The drawer uses compact only for the first caption, which directly follows
 * the title.
 */
@Composable
internal fun FilterDrawerCaption(
    text: String,
    compact: Boolean = false,
) {
    Text(
        text = text,
        modifier = if (compact) Modifier.padding(vertical = 8.dp) else Modifier.padding(top = 16.dp, bottom = 8.dp),
        color = textSecondary,
        style = SolnovexTypography.caption,
    )
}

/**
 * Library filter panel as a full-screen ImmersiveDialog.
 * The outer Box dims the whole screen; the panel column sits at its end edge
 * and takes focus on its close control when shown.
 */
@Composable
internal fun FilterDrawerScaffold(
    title: String,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    val strings = LocalStrings.current
    // Attached to the close control so the effect below can move D-pad focus into the panel when
    // the dialog opens.
    val panelFocusRequester = remember { FocusRequester() }
    ImmersiveDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.55f)),
            contentAlignment = Alignment.TopStart,
        ) {
            // widthIn(max = 340.dp) comes before fillMaxWidth, so the panel fills narrow windows
            // but stops at 340dp on wide ones; scrolling is applied inside the padding.
            Column(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .widthIn(max = 340.dp)
                    .fillMaxWidth()
                    .background(surfaceSunken)
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                LibraryControl(
                    text = strings.close + " \u00D7",
                    onClick = onDismiss,
                    modifier = Modifier.focusRequester(panelFocusRequester),
                )
                Text(
                    text = title,
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = textPrimary,
                    style = SolnovexTypography.sectionTitle,
                )
                content()
            }
        }
        // Runs once when the dialog content enters composition. The catch absorbs the exception
        // requestFocus throws if the requester is not yet attached to a node.
        LaunchedEffect(Unit) {
            try { panelFocusRequester.requestFocus() } catch (e: Exception) {}
        }
    }
}

/**
 * Here enabled does not gate clicks: clickable is always installed. It only forces the focused
 * look, so a parent can show a highlight from its own index while real focus sits elsewhere.
 */
@Composable
internal fun LibraryControl(
    text: String,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    enabled: Boolean = false,
    compact: Boolean = false,
    onClick: () -> Unit,
) {
    // Updated by the onFocusChanged modifier below, and drives the highlight when enabled is
    // false.
    var focused by remember { mutableStateOf(false) }
    // Highlighted when forced by the caller or when the control itself holds focus
    val showFocus = enabled || focused
    val focusAccent = resolveAccentColor(Color.White)
    // Focus wins over selection: a selected control that also shows focus gets the accent, not
    // surfaceRaised.
    val containerColor = when {
        showFocus -> focusAccent
        selected -> surfaceRaised
        else -> Color.Transparent
    }
    // Text only switches to onAccent on a bright accent. A white accent has luminance 1.0 > 0.4,
    // so it gets onAccent; an accent at 0.3 keeps textPrimary. Unhighlighted controls keep
    // textPrimary.
    val contentColor = if (showFocus && focusAccent.luminance() > 0.4f) onAccent else textPrimary
    // A 120ms tween fades the background as focus moves between controls instead of snapping.
    val animatedContainer by animateColorAsState(
        targetValue = containerColor,
        animationSpec = tween(durationMillis = 120),
        label = "library-control",
    )

    // onFocusChanged sits before clickable so it sees the focus state of the clickable's focus
    // target. clip precedes background so the fill is rounded. Padding comes after clickable, so
    // the padded area is part of the click target.
    Box(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .clip(RoundedCornerShape(7.dp))
            .background(animatedContainer)
            .clickable(onClick = onClick)
            .padding(horizontal = if (compact) 8.dp else 12.dp, vertical = 11.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = text,
            color = contentColor,
            fontSize = if (compact) 13.sp else 14.sp,
            fontWeight = if (selected || showFocus) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Each sort or type pick only reports the choice through its callback and leaves the drawer open.
 * Only refresh dismisses it.
 */
@Composable
internal fun LibraryFilterDrawer(
    sort: HomeServerLibrarySort,
    mediaType: MediaType?,
    hasSearchQuery: Boolean,
    onSortSelected: (HomeServerLibrarySort) -> Unit,
    onMediaTypeSelected: (MediaType?) -> Unit,
    onClearSearch: () -> Unit,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit,
) {
    val strings = LocalStrings.current
    FilterDrawerScaffold(
        title = strings.libraryFilters,
        onDismiss = onDismiss,
    ) {
        FilterDrawerCaption(strings.librarySortLabel, compact = true)
        // One control per sort entry, in declaration order; the one equal to the current sort is
        // marked selected.
        HomeServerLibrarySort.entries.forEach { option ->
            LibraryControl(
                text = librarySortTitle(option, strings),
                modifier = Modifier.fillMaxWidth(),
                selected = sort == option,
                onClick = { onSortSelected(option) },
            )
        }
        FilterDrawerCaption(strings.libraryTypeLabel)
        // null stands for all types. Because selection compares mediaType == type, a null
        // mediaType highlights the first entry.
        listOf(
            strings.libraryTypeAll to null,
            strings.libraryTypeMovies to MediaType.MOVIE,
            strings.libraryTypeSeries to MediaType.TV,
        ).forEach { (label, type) ->
            LibraryControl(
                text = label,
                modifier = Modifier.fillMaxWidth(),
                selected = mediaType == type,
                onClick = { onMediaTypeSelected(type) },
            )
        }
        Spacer(Modifier.height(16.dp))
        // Clear search is offered only while a query is active.
        if (hasSearchQuery) {
            LibraryControl(
                text = strings.libraryClearSearch,
                modifier = Modifier.fillMaxWidth(),
                onClick = onClearSearch,
            )
        }
        // Refresh runs its callback first and then closes the drawer.
        LibraryControl(
            text = strings.libraryRefresh,
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                onRefresh()
                onDismiss()
            },
        )
    }
}

@Composable
internal fun LibraryMessage(
    title: String,
    message: String,
    actionLabel: String? = null,
    modifier: Modifier = Modifier,
    onAction: (() -> Unit)? = null,
) {
    // The column uses its own fixed padding; the caller's modifier is applied to the action
    // control further down.
    Column(modifier = Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, color = textPrimary, fontSize = 19.sp)
        // A blank message is replaced by a 12dp spacer, so the action keeps a gap below the title.
        if (message.isNotBlank()) {
            Text(message, color = Color.Gray, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp, bottom = 12.dp))
        } else {
            Spacer(Modifier.height(12.dp))
        }
        // The action appears only when both a label and a callback are supplied.
        if (actionLabel != null && onAction != null) {
            LibraryControl(
                text = actionLabel,
                modifier = modifier
                    .border(1.dp, Tint(0.18f), RoundedCornerShape(7.dp)),
                compact = false,
                onClick = onAction,
            )
        }
    }
}

@Composable
internal fun LibrarySourceSidebar(
    sources: List<LibrarySource>,
    selectedSourceId: String,
    focusedIndex: Int,
    hasFocus: Boolean,
    listState: LazyListState,
    modifier: Modifier = Modifier,
    onSelectSource: (LibrarySource) -> Unit,
    onConnectServer: (() -> Unit)? = null,
) {
    val strings = LocalStrings.current
    // Rebuilt only when sources or strings change. A header is added whenever the group title
    // differs from the previous source's, so same-group sources that are not adjacent get a second
    // header. Example: groups "", "", "trakt" give Header, Entry 0, Entry 1, Header, Entry 2.
    val sourceRows = remember(sources, strings) {
        buildList {
            var previousGroup: String? = null
            sources.forEachIndexed { index, source ->
                val group = libraryGroupTitle(source, strings)
                if (group != previousGroup) {
                    add(SourceRow.Header(group))
                    previousGroup = group
                }
                // The entry keeps the source's index in sources, not its row position, so
                // focusedIndex is compared in source terms.
                add(SourceRow.Entry(source, index))
            }
        }
    }
    LazyColumn(
        state = listState,
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        contentPadding = PaddingValues(bottom = 24.dp),
    ) {
        items(sourceRows) { row ->
            when (row) {
                is SourceRow.Header -> {
                    Text(
                        text = row.title.uppercase(),
                        modifier = Modifier.padding(start = 10.dp, top = 18.dp, bottom = 6.dp),
                        color = textPrimary.copy(alpha = 0.7f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.6.sp,
                        maxLines = 1,
                    )
                }
                is SourceRow.Entry -> {
                    // The forced highlight follows the parent's focusedIndex, and only while the
                    // sidebar is reported as focused.
                    LibraryControl(
                        text = librarySourceTitle(row.source, strings),
                        modifier = Modifier.fillMaxWidth(),
                        selected = row.source.id == selectedSourceId,
                        enabled = hasFocus && row.index == focusedIndex,
                        onClick = { onSelectSource(row.source) },
                    )
                }
            }
        }
        // Appended after every source row, so it does not shift the row positions that
        // librarySourceRowIndex computes.
        if (onConnectServer != null) {
            item {
                LibraryControl(
                    text = "+ " + strings.libraryConnectServer,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    onClick = onConnectServer,
                )
            }
        }
    }
}

/**
 * The empty group falls under the lists tab label, two service keys get fixed display names, and
 * any other group string is shown as it is.
 */
internal fun libraryGroupTitle(source: LibrarySource, strings: Strings): String = when (source.group) {
    "" -> strings.libraryTabLists
    "saved" -> strings.libraryGroupSaved
    "trakt" -> "Trakt"
    "simkl" -> "SIMKL"
    else -> source.group
}

/**
 * As a when expression with no else, every LibrarySection must be covered, so a new section will
 * not compile until it is mapped here.
 */
internal fun librarySectionTitle(section: LibrarySection, strings: Strings): String = when (section) {
    LibrarySection.WATCHLISTS -> strings.libraryTabWatchlists
    LibrarySection.LISTS -> strings.libraryTabLists
    LibrarySection.SERVERS -> strings.libraryTabServers
}

/**
 * Only CUSTOM sources show their own title; every other label maps to a localized string.
 */
internal fun librarySourceTitle(source: LibrarySource, strings: Strings): String = when (source.label) {
    LibrarySourceLabel.MY_WATCHLIST -> strings.myWatchlist
    LibrarySourceLabel.TRAKT_COLLECTION -> strings.libraryTraktCollection
    LibrarySourceLabel.SIMKL_PLAN -> strings.librarySimklPlan
    LibrarySourceLabel.SIMKL_WATCHING -> strings.librarySimklWatching
    LibrarySourceLabel.SIMKL_COMPLETED -> strings.librarySimklCompleted
    LibrarySourceLabel.SIMKL_HOLD -> strings.librarySimklHold
    LibrarySourceLabel.SIMKL_DROPPED -> strings.librarySimklDropped
    LibrarySourceLabel.CUSTOM -> source.title
}

/**
 * A new HomeServerLibrarySort value must be mapped here, since the drawer lists every entry
 * through this function.
 */
internal fun librarySortTitle(sort: HomeServerLibrarySort, strings: Strings): String = when (sort) {
    HomeServerLibrarySort.RECENTLY_ADDED -> strings.librarySortRecentlyAdded
    HomeServerLibrarySort.TITLE -> strings.librarySortTitleAz
    HomeServerLibrarySort.RATING -> strings.librarySortRating
    HomeServerLibrarySort.RELEASE_DATE_NEWEST -> strings.librarySortNewest
    HomeServerLibrarySort.RELEASE_DATE_OLDEST -> strings.librarySortOldest
}

// Position of a source in the sidebar list, counting the group header rows before it.
internal fun librarySourceRowIndex(sources: List<LibrarySource>, strings: Strings, sourceIndex: Int): Int {
    // Mirrors the sidebar's header rule, so the two must change together. Trace for groups "", "",
    // "trakt" and sourceIndex 2: index 0 adds a header (1) and steps to 2; index 1 steps to 3;
    // index 2 adds a header (4) and returns 4, the row of Entry 2.
    var rowIndex = 0
    var previousGroup: String? = null
    sources.forEachIndexed { index, source ->
        val group = libraryGroupTitle(source, strings)
        if (group != previousGroup) {
            rowIndex++
            previousGroup = group
        }
        // The header increment happens before this check, so a source that opens a group lands one
        // row after its header.
        if (index == sourceIndex) return rowIndex
        rowIndex++
    }
    // An index outside sources falls back to row 0, the top of the list.
    return 0
}
