/*
 * Saves a previewed theme id at once, under the same key that saveThemeId writes.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.util.THEME_ID_KEY

// Persists a previewed theme immediately.
suspend fun savePreviewTheme(id: String, ds: DataStore<Preferences>) {
    // Suspends until DataStore has committed this edit.
    ds.edit { it[THEME_ID_KEY] = id }
}
