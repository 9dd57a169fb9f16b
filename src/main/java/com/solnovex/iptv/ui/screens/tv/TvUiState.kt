package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvProgram
import com.solnovex.iptv.data.model.IptvSnapshot
import com.solnovex.iptv.data.repository.HiddenContent
import com.solnovex.iptv.data.repository.HiddenScope
import com.solnovex.iptv.data.repository.IptvConfig
import com.solnovex.iptv.data.repository.IptvPrefs
import com.solnovex.iptv.data.repository.IptvTvSessionState
import com.solnovex.iptv.util.IptvChannelClassifier
import com.solnovex.iptv.util.IptvChannelQuality

/** What the live TV screen shows: the loaded playlist with the profile's lists, load progress and guide lists. */
data class TvUiState(
    val snapshot: IptvSnapshot = IptvSnapshot(),
    val config: IptvConfig = IptvConfig(),
    val prefs: IptvPrefs = IptvPrefs(),
    val tvSession: IptvTvSessionState = IptvTvSessionState(),
    val isTvSessionResolved: Boolean = false,
    val isLoading: Boolean = false,
    val loadingMessage: String? = null,
    val loadingPercent: Int? = null,
    val error: String? = null,
    /** Channel id -> its programme list (past ones included), loaded when the programme panel opens. */
    val programs: Map<String, List<IptvProgram>> = emptyMap(),
    /** The profile's saved order of the playlist groups. */
    val groupOrder: List<String> = emptyList(),
    /** Groups that open only with the profile's PIN. */
    val lockedGroups: Set<String> = emptySet(),
    /** Account-wide hidden content: hidden channels leave every list. */
    val hidden: HiddenContent = HiddenContent(),
) {
    val isConfigured: Boolean
        get() = config.m3uUrl.isNotBlank() || config.stalkerPortalUrl.isNotBlank()

    /** The playlist groups that are not hidden, in the saved order (new groups after it). */
    fun playlistGroups(): List<String> {
        val visible = snapshot.groups.keys.filter { it !in snapshot.hiddenGroups && !(prefs.hideGlobalCategories && it.contains("global", true)) }
        return groupOrder.filter { it in visible } + visible.filter { it !in groupOrder }
    }

    /** Rail entries: all channels, favourites and recent when they hold channels, then the groups. */
    fun groups(): List<String> {
        if (snapshot.channels.isEmpty()) return emptyList()
        return buildList {
            add(GROUP_ALL)
            if (filteredChannels(GROUP_FAVORITES).isNotEmpty()) add(GROUP_FAVORITES)
            if (filteredChannels(GROUP_RECENT).isNotEmpty()) add(GROUP_RECENT)
            addAll(playlistGroups())
        }
    }

    fun filteredChannels(group: String): List<IptvChannel> = allChannels(group).filterNot { hidden.isItemHidden(HiddenScope.LIVE, it.name) }

    private fun allChannels(group: String): List<IptvChannel> = when (group) {
        GROUP_ALL -> byQuality(snapshot.channels.filter { it.group.ifBlank { null } !in snapshot.hiddenGroups })
        GROUP_FAVORITES -> snapshot.favoriteChannelIds.mapNotNull(snapshot.channelById::get)
        GROUP_RECENT -> snapshot.recentChannelIds.mapNotNull(snapshot.channelById::get)
        in snapshot.hiddenGroups -> emptyList()
        else -> byQuality(snapshot.groups[group].orEmpty())
    }

    /** The preferred quality (or HD) first among a channel's variants; the smart filter keeps only that one. */
    private fun byQuality(channels: List<IptvChannel>): List<IptvChannel> {
        val preferred = IptvChannelQuality.entries.firstOrNull { it.name == prefs.preferredQuality }
            ?: IptvChannelQuality.HD.takeIf { prefs.preferHd || prefs.smartFilterEnabled } ?: return channels
        val ordered = IptvChannelClassifier.applyQualityPriority(channels, preferred)
        return if (prefs.smartFilterEnabled) ordered.distinctBy { IptvChannelClassifier.normalizedBaseName(it.name) } else ordered
    }
}
