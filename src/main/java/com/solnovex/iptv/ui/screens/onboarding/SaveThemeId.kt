package com.solnovex.iptv.ui.screens.onboarding

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.util.THEME_ID_KEY

// Persists the theme id held in the wizard state.
suspend fun saveThemeId(s: OnboardingUiState, ds: DataStore<Preferences>) {
    // Shares THEME_ID_KEY with savePreviewTheme, so whichever edit runs last wins.
    ds.edit { it[THEME_ID_KEY] = s.themeId }
}
