package com.solnovex.iptv.data.repository

import io.github.jan.supabase.gotrue.auth
import io.github.jan.supabase.gotrue.user.UserSession

// Loads any persisted session from Supabase auth storage and returns the current session.
suspend fun AuthRepository.loadStoredSession(): UserSession? {
    supabase.auth.loadFromStorage(true)
    // Returns null when storage held no session, so callers must handle absence.
    return supabase.auth.currentSessionOrNull()
}
