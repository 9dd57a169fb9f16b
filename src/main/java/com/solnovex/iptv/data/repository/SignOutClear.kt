package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

// Wipes all stored preferences on sign-out.
internal class SignOutClear : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Removes every stored key, not only session data, so all settings reset.
        preferences.clear()
    }
}
