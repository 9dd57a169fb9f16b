package com.solnovex.iptv.data.repository

import io.github.jan.supabase.gotrue.user.UserSession

// Returns the session validated by the repository.
internal suspend fun AuthRepository.ensureSession(): UserSession? =
    ensureValidSession()
