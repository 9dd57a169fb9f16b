package com.solnovex.iptv.ui.screens.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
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
import com.solnovex.iptv.data.model.IptvProgram
import com.solnovex.iptv.ui.components.ChannelLogo
import com.solnovex.iptv.ui.components.ContextMenu
import com.solnovex.iptv.ui.components.MenuItem
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.skin.rememberSolnovexCardShape
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.accentGreen
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.localStrings

/** One entry of the groups rail, with its long-press menu (favourite, hide, move). */
@Composable
internal fun GroupRailItem(
    name: String,
    isFocused: Boolean,
    isFavorite: Boolean,
    count: Int?,
    isExpanded: Boolean,
    isMenuVisible: Boolean = false,
    onClick: () -> Unit,
    onLongClick: () -> Unit = {},
    onDismissMenu: () -> Unit = {},
    onToggleFavorite: () -> Unit = {},
    onToggleHidden: () -> Unit = {},
    onMoveUp: () -> Unit = {},
    onMoveDown: () -> Unit = {},
    isSection: Boolean = false,
    icon: ImageVector? = null,
) {
    val s = localStrings.current
    Box {
        SolnovexFocusableSurface(
            shape = rememberSolnovexCardShape(SolnovexSkin.radius.sm),
            color = if (isFocused) Tint(0.12f) else Color.Transparent,
            onClick = onClick,
            onLongClick = onLongClick,
            modifier = Modifier.fillMaxWidth().padding(start = if (isSection) 8.dp else 0.dp),
        ) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                (icon ?: if (count != null) categoryIconFor(name) else null)?.let {
                    Icon(it, contentDescription = null, tint = accentGreen, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(8.dp))
                }
                Text(
                    name, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = SolnovexSkin.typography.cardTitle.copy(fontWeight = if (isFocused) FontWeight.SemiBold else FontWeight.Normal),
                    modifier = Modifier.weight(1f),
                )
                if (isFavorite) Icon(Icons.Default.Star, contentDescription = null, tint = Color(0xFFFBBF24), modifier = Modifier.size(14.dp))
                count?.let { Text(" $it", color = textSecondary, style = SolnovexSkin.typography.caption) }
                if (isSection || (count != null && name == GROUP_ALL)) {
                    Icon(if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null, tint = textSecondary, modifier = Modifier.size(16.dp))
                }
            }
        }
        if (isMenuVisible) {
            ContextMenu(name, listOf(
                MenuItem(if (isFavorite) s.groupUnfavorite else s.groupFavorite, onToggleFavorite),
                MenuItem(s.groupHide, onToggleHidden),
                MenuItem(s.groupMoveUp, onMoveUp),
                MenuItem(s.groupMoveDown, onMoveDown),
            ), onDismissMenu)
        }
    }
}

/** A bucket row under the expanded "All Channels" entry (a category, country or quality). */
@Composable
internal fun AllChannelsBucketRailItem(bucket: AllChannelsBucket, isFocused: Boolean, onClick: () -> Unit) {
    GroupRailItem(
        name = listOfNotNull(bucket.flagEmoji, bucket.label).joinToString(" "),
        isFocused = isFocused,
        isFavorite = false,
        count = bucket.count,
        isExpanded = false,
        onClick = onClick,
        icon = bucket.icon,
        isSection = true,
    )
}

/** One channel of the guide: number, logo, name, the programme on now and the ones after it. */
@Composable
internal fun GuideChannelRow(
    channel: IptvChannel,
    channelNumber: Int?,
    recentPrograms: List<IptvProgram>,
    nowPlaying: IptvProgram?,
    nextPrograms: List<IptvProgram>,
    isFocused: Boolean,
    isPlaying: Boolean,
    isFavorite: Boolean,
    showNow: Boolean,
    windowStart: Long,
    windowEnd: Long,
    now: Long,
    nowRatio: Float,
    isMobile: Boolean,
    showContextMenu: Boolean,
    isInFavoritesGroup: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onDismissContextMenu: () -> Unit,
    onToggleFavorite: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
) {
    val s = localStrings.current
    Box {
        SolnovexFocusableSurface(
            shape = rememberSolnovexCardShape(SolnovexSkin.radius.sm),
            color = when {
                isPlaying -> accentGreen.copy(alpha = 0.14f)
                isFocused -> Tint(0.10f)
                else -> SolnovexSkin.colors.surface
            },
            onClick = onClick,
            onLongClick = onLongClick,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                channelNumber?.let {
                    Text("$it", color = textSecondary, style = SolnovexSkin.typography.caption, modifier = Modifier.width(28.dp))
                }
                ChannelLogo(name = channel.name, logoUrl = channel.logo, size = if (isMobile) 36.dp else 40.dp, cornerRadius = 6.dp)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(if (isMobile) 1f else 0.38f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(channel.name, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = SolnovexSkin.typography.cardTitle, modifier = Modifier.weight(1f, fill = false))
                        if (isFavorite) Icon(Icons.Default.Star, contentDescription = null, tint = Color(0xFFFBBF24), modifier = Modifier.padding(start = 4.dp).size(12.dp))
                    }
                    Text(
                        nowPlaying?.let { sanitizeEpgTitle(it.title) } ?: s.noEpg,
                        color = if (nowPlaying != null) textSecondary else textSecondary.copy(alpha = 0.5f),
                        maxLines = 1, overflow = TextOverflow.Ellipsis, style = SolnovexSkin.typography.caption,
                    )
                    if (nowPlaying != null && (showNow || isMobile)) {
                        val span = (nowPlaying.endUtcMillis - nowPlaying.startUtcMillis).coerceAtLeast(1)
                        val done = ((now - nowPlaying.startUtcMillis).toFloat() / span).coerceIn(0f, 1f)
                        Box(Modifier.padding(top = 4.dp).fillMaxWidth().height(3.dp).clip(RoundedCornerShape(2.dp)).background(Tint(0.12f))) {
                            Box(Modifier.fillMaxWidth(done).height(3.dp).background(accentGreen))
                        }
                    }
                }
                if (!isMobile) {
                    Spacer(Modifier.width(10.dp))
                    // The programmes inside the guide window, each as wide as its share of it.
                    val segments = (listOfNotNull(nowPlaying) + nextPrograms)
                        .filter { it.endUtcMillis > windowStart && it.startUtcMillis < windowEnd }
                    Row(Modifier.weight(0.62f), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        segments.forEach { p ->
                            val from = maxOf(p.startUtcMillis, windowStart)
                            val to = minOf(p.endUtcMillis, windowEnd)
                            val live = p.startUtcMillis <= now && p.endUtcMillis > now
                            Text(
                                sanitizeEpgTitle(p.title), maxLines = 1, overflow = TextOverflow.Ellipsis,
                                color = if (live) textPrimary else textSecondary, fontSize = 12.sp,
                                modifier = Modifier.weight((to - from).coerceAtLeast(1).toFloat())
                                    .background(if (live) Tint(0.10f) else Tint(0.04f), RoundedCornerShape(4.dp))
                                    .padding(horizontal = 6.dp, vertical = 6.dp),
                            )
                        }
                    }
                }
            }
        }
        if (showContextMenu) {
            ContextMenu(channel.name, listOfNotNull(
                MenuItem(if (isFavorite) s.channelRemoveFavorite else s.channelAddFavorite, onToggleFavorite),
                MenuItem(s.channelMoveUp, onMoveUp).takeIf { isInFavoritesGroup },
                MenuItem(s.channelMoveDown, onMoveDown).takeIf { isInFavoritesGroup },
            ), onDismissContextMenu)
        }
    }
}

/** A channel search result: logo, name and group. */
@Composable
internal fun channelCardContent(channel: IptvChannel) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        ChannelLogo(name = channel.name, logoUrl = channel.logo, size = 32.dp, cornerRadius = 6.dp)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(channel.name, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = SolnovexSkin.typography.cardTitle)
            if (channel.group.isNotBlank()) Text(channel.group, color = textSecondary, maxLines = 1, style = SolnovexSkin.typography.caption)
        }
    }
}
