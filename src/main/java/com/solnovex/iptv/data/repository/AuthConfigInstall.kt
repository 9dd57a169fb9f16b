/*
 * Wires a Supabase auth config to the repository's session manager and turns on automatic loading
 * and saving through storage.
 */
package com.solnovex.iptv.data.repository

import io.github.jan.supabase.gotrue.AuthConfig
import io.github.jan.supabase.gotrue.MemoryCodeVerifierCache

internal fun AuthConfig.installAuthConfig(repository: AuthRepository) {
    sessionManager = repository.sessionManager
    codeVerifierCache = MemoryCodeVerifierCache()
    autoLoadFromStorage = true
    autoSaveToStorage = true
}
