/*
 * Pairs a toggle callback with a helper that stores the same setting under its preference key.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

/** Toggle: auto-play when there is a single source. */
internal class SetAutoPlaySingleSource(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) = viewModel.setAutoPlaySingleSource(v)
}

/**
 * Mutates only the passed preferences, and storing them is left to the caller.
 */
internal fun SettingsViewModel.setAutoPlaySingleSource(enabled: Boolean, preferences: MutablePreferences) {
    preferences[autoPlaySingleSourceKey()] = enabled
}
