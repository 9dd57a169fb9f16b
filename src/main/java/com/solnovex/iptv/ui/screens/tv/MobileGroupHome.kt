/*
 * Builds the phone home screen for TV channels as a full-height column with a fixed title row over
 * a scrolling list. The list shows, in order, an optional resume card for the playing channel,
 * three quick-jump tiles and then one plank per ordinary channel group. Every tap goes back to the
 * caller as a callback: the resume card calls onResume, the search icon calls onOpenSearch, and
 * each tile or plank calls onOpenGroup with a group name. The three GROUP_ constants link the
 * quick tiles to the caller's handler and are also used to drop those pseudo-groups from the plank
 * list.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.border
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.ui.components.ChannelLogo
import com.solnovex.iptv.ui.components.LocalBottomBarInset
import com.solnovex.iptv.ui.theme.AccentGreen
import com.solnovex.iptv.ui.theme.BackgroundDark
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.util.LocalStrings

/**
 * These strings act as group identifiers passed to onOpenGroup, so the handler must compare
 * against the same values. They are separate from the localized labels shown on the tiles, so a
 * translation change does not change what gets opened.
 */
const val GROUP_ALL = "All Channels"
const val GROUP_FAVORITES = "My Favorites"
const val GROUP_RECENT = "Recently Watched"

/**
 * Phone home: a resume row for the playing channel (if any), quick jumps
 * (All / Favorites / Recent) and the list of real channel groups, each tappable
 * straight into its list.
 */
@Composable
fun MobileGroupHome(
    categories: List<String>,
    groupCounts: Map<String, Int>,
    totalChannels: Int,
    favoriteCount: Int,
    recentCount: Int,
    lockedGroups: Set<String>,
    playingChannel: IptvChannel?,
    nowPlayingProgram: String?,
    onOpenGroup: (String) -> Unit,
    onResume: () -> Unit,
    onOpenSearch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val strings = LocalStrings.current
    // Removes the three pseudo-groups so that one appearing in categories is not shown twice, once
    // as a quick tile and again as a plank; a categories list of only these names leaves
    // realGroups empty.
    val realGroups = categories.filter { it != GROUP_FAVORITES && it != GROUP_RECENT && it != GROUP_ALL }

    Column(modifier = modifier.fillMaxSize().background(BackgroundDark)) {
        // Title row with search.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight(1f) lets the title take all leftover width, which pushes the search icon
            // to the right edge.
            Text(
                text = strings.tv,
                color = TextPrimary,
                style = SolnovexTypography.sectionTitle.copy(fontSize = 26.sp),
                modifier = Modifier.weight(1f),
            )
            // The icon itself is the tap target, so the touch area is only the 26 dp icon.
            Icon(
                Icons.Default.Search,
                contentDescription = strings.searchChannels,
                tint = TextPrimary,
                modifier = Modifier.size(26.dp).clickable(onClick = onOpenSearch),
            )
        }

        // The weight(1f) gives the list whatever height the title row leaves. The bottom padding
        // adds LocalBottomBarInset to 24 dp so the last plank can scroll clear of the bottom bar;
        // with a 56 dp inset the final padding is 80 dp.
        LazyColumn(
            contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 4.dp, bottom = 24.dp + LocalBottomBarInset.current),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth().weight(1f),
        ) {
            // Resume row for the playing channel, then quick jumps to
            // all / favorites / recent channels.
            if (playingChannel != null) {
                // Fixed string keys keep these items apart from the plank keys, which all start
                // with "plank_".
                item(key = "home_now_playing") {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Tint(0.06f))
                            .border(1.dp, AccentGreen.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
                            .clickable(onClick = onResume)
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ChannelLogo(
                            name = playingChannel.name, logoUrl = playingChannel.logo,
                            size = 40.dp, cornerRadius = 8.dp, background = Tint(0.08f),
                        )
                        Spacer(Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(strings.live, style = SolnovexTypography.caption.copy(fontSize = 10.sp, fontWeight = FontWeight.Bold),
                                color = AccentGreen)
                            Text(
                                playingChannel.name, color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis,
                                style = SolnovexTypography.cardTitle.copy(fontSize = 15.sp),
                            )
                            // A null, empty or whitespace-only program hides the line completely,
                            // so the card shrinks to the label and channel name.
                            if (!nowPlayingProgram.isNullOrBlank()) {
                                // The program string goes through sanitizeEpgTitle before display
                                // and is cut to one line with an ellipsis.
                                Text(
                                    sanitizeEpgTitle(nowPlayingProgram), maxLines = 1,
                                    style = SolnovexTypography.caption.copy(fontSize = 12.sp),
                                    color = TextPrimary.copy(alpha = 0.55f), overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                        Icon(Icons.Default.LiveTv, contentDescription = null, modifier = Modifier.size(22.dp),
                            tint = TextPrimary.copy(alpha = 0.6f))
                    }
                }
            }
            // The quick tiles sit in one list item, so they scroll together as a block. Each tile
            // is disabled when its count is zero; for example, favoriteCount = 0 dims the
            // Favorites tile and ignores taps on it.
            item(key = "home_quick") {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // This tile opens GROUP_ALL, not the localized label, so the caller
                        // receives the fixed identifier in any language.
                        QuickTile(
                            title = strings.allChannelsGroupLabel,
                            subtitle = strings.playlistValueChannels(totalChannels),
                            icon = Icons.Default.Apps, accent = AccentGreen,
                            enabled = totalChannels > 0,
                            onClick = { onOpenGroup(GROUP_ALL) }, modifier = Modifier.weight(1f),
                        )
                        QuickTile(
                            title = strings.myFavorites,
                            subtitle = strings.playlistValueChannels(favoriteCount),
                            icon = Icons.Default.Star, accent = Color(0xFFFBBF24),
                            enabled = favoriteCount > 0,
                            onClick = { onOpenGroup(GROUP_FAVORITES) }, modifier = Modifier.weight(1f),
                        )
                    }
                    // The second row follows the same weight layout as the first row so that its
                    // tile lines up with the tiles above.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        QuickTile(
                            title = strings.recentlyWatchedGroupLabel,
                            subtitle = strings.playlistValueChannels(recentCount),
                            icon = Icons.Default.History, accent = Color(0xFF60A5FA),
                            enabled = recentCount > 0,
                            onClick = { onOpenGroup(GROUP_RECENT) }, modifier = Modifier.weight(1f),
                        )
                        // This empty weighted spacer takes the second half of the row, so the
                        // Recent tile stays the same width as each tile above it instead of
                        // stretching across the row.
                        Spacer(Modifier.weight(1f))
                    }
                }
            }

            // With no real groups, both the heading and the planks are left out, so the screen
            // ends after the quick tiles.
            if (realGroups.isNotEmpty()) {
                item(key = "home_heading") {
                    Text(
                        strings.groupsHomeTitle,
                        color = TextPrimary,
                        style = SolnovexTypography.sectionTitle.copy(fontSize = 17.sp),
                        modifier = Modifier.padding(start = 6.dp, top = 12.dp, bottom = 2.dp),
                    )
                }
                // Group names become keys as "plank_<name>", and LazyColumn needs keys to be
                // unique, so categories must not repeat a name. A group missing from groupCounts
                // shows 0 channels, and a group in lockedGroups gets the lock icon.
                items(realGroups, key = { "plank_$it" }) { group ->
                    GroupPlank(
                        name = group,
                        channelCount = groupCounts[group] ?: 0,
                        isAdult = group in lockedGroups,
                        onClick = { onOpenGroup(group) },
                    )
                }
            }
        }
    }
}

/**
 * Draws one fixed-height quick tile. When the tile is disabled, it lowers the alpha of the
 * background, border, icon circle, icon tint and both text lines, and it stops the tile reacting
 * to taps.
 */
@Composable
private fun QuickTile(
    title: String, subtitle: String, icon: ImageVector, accent: Color,
    enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier,
) {
    // Clipping comes before background and clickable so that both the fill and the touch ripple
    // keep the rounded corners. Padding comes last so the whole tile, including the padding, stays
    // tappable.
    Row(
        modifier
            .height(72.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Tint(if (enabled) 0.06f else 0.025f))
            .border(1.dp, Tint(if (enabled) 0.1f else 0.04f), RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The accent colour appears only as a faint circle behind the icon and as the icon tint. A
        // disabled tile swaps the icon tint to a neutral grey.
        Box(
            Modifier.size(40.dp).clip(CircleShape)
                .background(accent.copy(alpha = if (enabled) 0.16f else 0.06f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp),
                tint = if (enabled) accent else Tint(0.3f))
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title, maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = SolnovexTypography.cardTitle.copy(fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
                color = if (enabled) TextPrimary else Tint(0.4f),
            )
            // The subtitle has no overflow setting, so a long count string is cut off at the edge
            // without an ellipsis.
            Text(subtitle, maxLines = 1, style = SolnovexTypography.caption.copy(fontSize = 11.sp),
                color = TextPrimary.copy(alpha = if (enabled) 0.5f else 0.25f))
        }
    }
}

/** Compact category plank — tap to open that group's channel list. */
@Composable
private fun GroupPlank(
    name: String, channelCount: Int, isAdult: Boolean, onClick: () -> Unit,
) {
    // Each plank has its own fixed 58 dp height, so a long group name is cut to one line with an
    // ellipsis and does not make the row taller.
    val strings = LocalStrings.current
    Row(
        Modifier
            .fillMaxWidth()
            .height(58.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Tint(0.05f))
            .border(0.5.dp, Tint(0.1f), RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(36.dp).clip(RoundedCornerShape(8.dp)).background(Tint(0.06f)),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is picked from the group name by categoryIconFor, so planks with the same
            // name always show the same icon.
            Icon(categoryIconFor(name), contentDescription = null, modifier = Modifier.size(20.dp), tint = AccentGreen)
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                name, color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = SolnovexTypography.cardTitle.copy(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
            )
            Text(
                strings.playlistValueChannels(channelCount),
                color = TextPrimary.copy(alpha = 0.5f),
                maxLines = 1,
                style = SolnovexTypography.caption.copy(fontSize = 11.sp),
            )
        }
        // The lock icon and its spacer appear only for groups the caller marked as locked. The
        // spacer keeps an 8 dp gap between the lock and the arrow.
        if (isAdult) {
            Icon(Icons.Default.Lock, contentDescription = null, tint = TextPrimary.copy(alpha = 0.55f),
                modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
        }
        // The arrow is always drawn, so the text column's weight(1f) leaves room for it even when
        // the lock icon is also shown.
        Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = Tint(0.4f), modifier = Modifier.size(20.dp))
    }
}
