/*
 * Stores one profile's already-normalized playlist, guide and portal settings under that profile's
 * keys, overwriting every key even when a value is empty.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun IptvRepository.applyCloudConfigForProfile(
    prefs: MutablePreferences,
    safeProfileId: String,
    normalizedM3u: String,
    normalizedEpg: String,
    normalizedPortalUrl: String,
    normalizedPortalMac: String,
    normalizedFavoriteGroups: List<String>,
    normalizedFavoriteChannels: List<String>,
) {
    prefs[m3uUrlKeyFor(safeProfileId)] = encryptConfigValue(normalizedM3u)
    prefs[epgUrlKeyFor(safeProfileId)] = encryptConfigValue(normalizedEpg)
    prefs[stalkerPortalUrlKeyFor(safeProfileId)] = encryptConfigValue(normalizedPortalUrl)
    // Unlike the three URLs, the MAC is stored as given and not passed through encryptConfigValue.
    prefs[stalkerMacAddressKeyFor(safeProfileId)] = normalizedPortalMac
    // Lists are written as JSON arrays, so an empty list still leaves its key present.
    prefs[favoriteGroupsKeyFor(safeProfileId)] = gson.toJson(normalizedFavoriteGroups)
    prefs[favoriteChannelsKeyFor(safeProfileId)] = gson.toJson(normalizedFavoriteChannels)
}
