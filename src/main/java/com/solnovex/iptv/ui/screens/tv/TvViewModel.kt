package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.repository.IptvConfig

private const val ALL_CHANNELS_GROUP_NAME: String = "All Channels"
private const val FAVORITES_GROUP_NAME: String = "My Favorites"
private const val RECENTLY_WATCHED_GROUP_NAME: String = "Recently Watched"
private const val RECENTLY_WATCHED_MAX: Int = 20

/**
 * URLs are trimmed, so changes in surrounding whitespace give the same signature.
 */
internal fun tvConfigSignature(config: IptvConfig): String =
    buildString {
        append(config.m3uUrl.trim())
        append('|')
        append(config.epgUrl.trim())
        append('|')
        append(config.stalkerPortalUrl.trim())
    }

internal fun buildStartupWarmGroups(state: TvUiState): List<String> {
    val groups = state.groups()
    // With no groups, nothing is warmed, not even favorites.
    if (groups.isEmpty()) return emptyList()

    val favGroup = FAVORITES_GROUP_NAME
        .takeIf { state.filteredChannels(it).isNotEmpty() }
        ?.let(::listOf)
        .orEmpty()

    val lastWatched = state.tvSession.lastGroupName
        .takeIf { it.isNotBlank() && state.filteredChannels(it).isNotEmpty() }
        ?.let(::listOf)
        .orEmpty()

    val favoriteGroups = state.snapshot.favoriteGroups
        .filter { state.filteredChannels(it).isNotEmpty() }

    val restOfGroups = groups.filter { group ->
        state.filteredChannels(group).isNotEmpty()
    }

    // Priority order is favorites, last watched group, favorite groups, then the rest. distinct
    // keeps the first occurrence, and the list is capped at 12.
    return (
        favGroup +
            lastWatched +
            favoriteGroups +
            restOfGroups
        )
        .distinct()
        .take(12)
}
