/*
 * Writes cloud-supplied playlist and guide URLs and favorites into a preferences edit. A blank URL
 * or an empty cleaned list removes its key. Otherwise a URL is stored through encryptConfigValue
 * and a list is stored as a JSON array.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun IptvRepository.applyCloudConfig(
    prefs: MutablePreferences,
    m3uUrl: String,
    epgUrl: String,
    favoriteGroups: List<String>,
    favoriteChannels: List<String>,
) {
    if (m3uUrl.isBlank()) prefs.remove(m3uUrlKey())
    else prefs[m3uUrlKey()] = encryptConfigValue(m3uUrl)
    if (epgUrl.isBlank()) prefs.remove(epgUrlKey())
    else prefs[epgUrlKey()] = encryptConfigValue(epgUrl)
    // Trimming before distinct merges " News" and "News" into one entry, and blank entries are
    // dropped.
    val groups = favoriteGroups.map { it.trim() }.filter { it.isNotBlank() }.distinct()
    if (groups.isEmpty()) prefs.remove(favoriteGroupsKey())
    else prefs[favoriteGroupsKey()] = gson.toJson(groups)
    val channels = favoriteChannels.map { it.trim() }.filter { it.isNotBlank() }.distinct()
    if (channels.isEmpty()) prefs.remove(favoriteChannelsKey())
    else prefs[favoriteChannelsKey()] = gson.toJson(channels)
}
