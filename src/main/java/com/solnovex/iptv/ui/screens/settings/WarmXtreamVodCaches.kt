/*
 * Asks the repository to warm Xtream VOD caches, ignoring any exception.
 */
package com.solnovex.iptv.ui.screens.settings

internal suspend fun SettingsViewModel.warmXtreamVodCaches() {
    // Failures are ignored.
    runCatching {
        iptvRepository.warmXtreamVodCachesIfPossible()
    }
}
