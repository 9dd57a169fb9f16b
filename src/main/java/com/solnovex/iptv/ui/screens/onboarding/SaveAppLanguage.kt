package com.solnovex.iptv.ui.screens.onboarding

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.util.APP_LANGUAGE_KEY

// Persists the app UI language held in the wizard state.
suspend fun saveAppLanguage(s: OnboardingUiState, ds: DataStore<Preferences>) {
    // One DataStore edit that overwrites any language stored earlier, e.g. by
    // saveSelectedLanguage.
    ds.edit { it[APP_LANGUAGE_KEY] = s.appLanguage }
}
