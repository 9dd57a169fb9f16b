/*
 * Builds the guide list's lazy-list content, making one GuideChannelRow for each channel and
 * keying it by channel id. Each row looks up its channel's now/next entry and merges next, later
 * and upcoming into one list without repeated time slots. Its focus, playing, favourite and
 * context-menu flags come from the constructor values. The current time is read from the shared
 * nowDelegate state while the row composes. Per-row callbacks are remembered with the row's index
 * or channel, so each one calls the outer handler for that row.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvNowNext
import com.solnovex.iptv.data.model.IptvProgram

internal class GuidePanelLazyContent(
    private val channels: List<IptvChannel>,
    private val guideFocused: Boolean,
    private val focusedChannelIndex: Int,
    private val nowNext: Map<String, IptvNowNext>,
    private val channelNumberLookup: Map<String, Int>,
    private val playingChannelId: String?,
    private val favoriteChannels: Set<String>,
    private val windowStart: Long,
    private val windowEnd: Long,
    private val nowRatio: Float,
    private val isMobile: Boolean,
    private val showContextMenuForIndex: Int,
    private val isInFavoritesGroup: Boolean,
    private val onChannelClick: (Int) -> Unit,
    private val onChannelLongPress: (Int) -> Unit,
    private val onDismissContextMenu: () -> Unit,
    private val onToggleFavorite: (channelId: String) -> Unit,
    private val onMoveUp: (channelId: String) -> Unit,
    private val onMoveDown: (channelId: String) -> Unit,
    private val nowDelegate: MutableState<Long>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Keying by channel id keeps remembered row state with its channel when the list is
        // reordered. Duplicate ids in channels would make the lazy list throw.
        scope.itemsIndexed(
            items = channels,
            key = { _, channel -> channel.id }
        ) { index, channel ->
            val isFocused = guideFocused && index == focusedChannelIndex
            // A channel with no entry gets null here, so its row has no recent programmes, no
            // now-playing programme and no next programmes.
            val nn = nowNext[channel.id]

            // Upcoming programmes without duplicate time slots
            val primaryPrograms = remember(nn) {
                val result = mutableListOf<IptvProgram>()
                nn?.next?.let { result.add(it) }
                nn?.later?.let { result.add(it) }
                nn?.upcoming?.let { result.addAll(it) }
                // Only the first programme for each start-end pair survives, and the order stays
                // next, later, upcoming. For example, if next and the first upcoming entry have
                // the same start and end millis, the upcoming copy is dropped.
                val seen = HashSet<String>()
                result.filter { seen.add("${it.startUtcMillis}-${it.endUtcMillis}") }
            }

            GuideChannelRow(
                channel = channel,
                channelNumber = channelNumberLookup[channel.id],
                recentPrograms = nn?.recent ?: emptyList(),
                nowPlaying = nn?.now,
                nextPrograms = primaryPrograms,
                isFocused = isFocused,
                isPlaying = channel.id == playingChannelId,
                isFavorite = channel.id in favoriteChannels,
                showNow = isFocused || channel.id == playingChannelId,
                windowStart = windowStart,
                windowEnd = windowEnd,
                now = nowDelegate.value,
                nowRatio = nowRatio,
                isMobile = isMobile,
                showContextMenu = index == showContextMenuForIndex,
                isInFavoritesGroup = isInFavoritesGroup,
                onClick = remember(onChannelClick, index) { { onChannelClick(index) } },
                onLongClick = remember(onChannelLongPress, index) { { onChannelLongPress(index) } },
                onDismissContextMenu = onDismissContextMenu,
                onToggleFavorite = remember(onToggleFavorite, channel) { { onToggleFavorite(channel.id) } },
                onMoveUp = remember(onMoveUp, channel) { { onMoveUp(channel.id) } },
                onMoveDown = remember(onMoveDown, channel) { { onMoveDown(channel.id) } }
            )
        }
    }
}
