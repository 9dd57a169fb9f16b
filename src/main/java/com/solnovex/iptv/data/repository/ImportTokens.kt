/*
 * Copies each profile's Trakt token fields into profile-scoped preference keys: the access token
 * always, and the refresh token and expiry only when present.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class ImportTokens(
    private val tokens: Map<String, TraktRepository.CloudTraktToken>,
    private val repository: TraktRepository
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        tokens.forEach { (profileId, token) ->
            prefs[repository.profileManager.profileStringKeyFor(profileId, "trakt_access_token")] = token.accessToken
            // A null refresh token or expiry writes nothing, leaving any value already stored for
            // that profile in place.
            token.refreshToken?.let { prefs[repository.profileManager.profileStringKeyFor(profileId, "trakt_refresh_token")] = it }
            token.expiresAt?.let { prefs[repository.profileManager.profileLongKeyFor(profileId, "trakt_expires_at")] = it }
        }
    }
}
