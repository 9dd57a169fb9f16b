/*
 * Saves a session's tokens, plus its user's id and email when present, into a preferences edit.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import io.github.jan.supabase.gotrue.user.UserSession

internal fun MutablePreferences.storeSession(session: UserSession) {
    this[AuthRepository.PrefsKeys.ACCESS_TOKEN] = session.accessToken
    this[AuthRepository.PrefsKeys.REFRESH_TOKEN] = session.refreshToken
    // With no user, earlier id and email entries are kept rather than removed.
    session.user?.let { user ->
        this[AuthRepository.PrefsKeys.USER_ID] = user.id
        user.email?.let { this[AuthRepository.PrefsKeys.USER_EMAIL] = it }
    }
}
