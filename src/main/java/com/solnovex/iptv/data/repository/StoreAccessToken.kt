/*
 * Writes the access token into the mutable preferences under the repository's access-token key,
 * replacing any earlier value.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun storeAccessToken(traktRepository: TraktRepository, prefs: MutablePreferences, accessToken: String) {
    prefs[traktRepository.accessTokenKey()] = accessToken
}
