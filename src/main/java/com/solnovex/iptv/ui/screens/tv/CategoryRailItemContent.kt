/*
 * Draws one category rail row for the group at a given index and, when that row is the expanded
 * "All Channels" entry, the bucket rows nested beneath it. Focus, favourite, count, expansion and
 * menu visibility are all worked out from constructor values. Group actions go back out through
 * the supplied callbacks, bound to the row's index or group name by small wrapper objects.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CategoryRailItemContent(
    private val items: List<String>,
    private val isFocused: Boolean,
    private val isSearchFocused: Boolean,
    private val focusedGroupIndex: Int,
    private val favoriteGroups: Set<String>,
    private val allChannelsCount: Int,
    private val allChannelsExpanded: Boolean,
    private val showMenuForIndex: Int,
    private val onGroupClick: (Int) -> Unit,
    private val onGroupLongPress: (Int) -> Unit,
    private val onDismissMenu: () -> Unit,
    private val onToggleFavorite: (String) -> Unit,
    private val onToggleHidden: (String) -> Unit,
    private val onMoveUp: (String) -> Unit,
    private val onMoveDown: (String) -> Unit,
    private val allChannelsBuckets: List<AllChannelsBucket>,
    private val focusedBucketIndex: Int,
    private val expandedBucketSections: Set<String>,
    private val onBucketClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, because an out-of-range index throws here.
        val group = items[index]
        // A row is focused only when the rail has focus, search does not, and the index matches,
        // so a focusedGroupIndex of 3 highlights row 3 alone.
        val focused = isFocused && !isSearchFocused && index == focusedGroupIndex
        // Only the literal "All Channels" group gets a count and can show as expanded. Every other
        // group passes a null count and false.
        GroupRailItem(
            name = group,
            isFocused = focused,
            isFavorite = group in favoriteGroups,
            count = if (group == "All Channels") allChannelsCount else null,
            isExpanded = group == "All Channels" && allChannelsExpanded,
            isMenuVisible = index == showMenuForIndex,
            onClick = MenuGroupClick(onGroupClick, index),
            onLongClick = MenuGroupLongPress(onGroupLongPress, index),
            onDismissMenu = onDismissMenu,
            onToggleFavorite = MenuToggleFavorite(onToggleFavorite, group),
            onToggleHidden = MenuToggleHidden(onToggleHidden, group),
            onMoveUp = MenuMoveUp(onMoveUp, group),
            onMoveDown = MenuMoveDown(onMoveDown, group),
        )
        // The expanded "All Channels" entry lists its buckets; plain buckets show only under an expanded section.
        if (group == "All Channels" && allChannelsExpanded) {
            // bucketIdx indexes the whole allChannelsBuckets list, headers and hidden buckets
            // included. For buckets [H1, a, H2, b] with only H2's section expanded, the rows H1,
            // H2 and b appear, and clicking b reports 3.
            allChannelsBuckets.forEachIndexed { bucketIdx, bucket ->
                val isFocusedChild = isFocused && !isSearchFocused && index == focusedGroupIndex && bucketIdx == focusedBucketIndex
                // Section headers render whatever their expansion state is and carry their own
                // count, icon and expanded flag.
                if (bucket.isSectionHeader) {
                    GroupRailItem(
                        name = bucket.label,
                        isFocused = isFocusedChild,
                        isFavorite = false,
                        count = bucket.count,
                        isExpanded = bucket.section in expandedBucketSections,
                        isSection = true,
                        icon = bucket.icon,
                        onClick = { onBucketClick(bucketIdx) },
                    )
                } else if (bucket.section in expandedBucketSections) {
                    AllChannelsBucketRailItem(
                        bucket = bucket,
                        isFocused = isFocusedChild,
                        onClick = { onBucketClick(bucketIdx) },
                    )
                }
            }
        }
        }
}
