package com.solnovex.iptv.data.repository

import io.github.jan.supabase.gotrue.auth
import io.github.jan.supabase.gotrue.user.UserSession

// Imports access/refresh tokens into a Supabase session; missing tokens are passed as empty strings.
suspend fun AuthRepository.importSessionFromTokens(accessToken: String?, refreshToken: String?): UserSession? {
    // Null tokens become empty strings instead of stopping the import; retrieveUser = false skips
    // fetching the user during import.
    supabase.auth.importAuthToken(
        accessToken = accessToken.orEmpty(),
        refreshToken = refreshToken.orEmpty(),
        retrieveUser = false,
        autoRefresh = true
    )
    return supabase.auth.currentSessionOrNull()
}
