package com.solnovex.iptv.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/** App-wide settings (language, device mode, theme, per-profile settings ...). */
val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/** Trakt account and sync state. */
val Context.traktDataStore: DataStore<Preferences> by preferencesDataStore(name = "trakt_prefs")

/** Accent colour name (see accentColorNames); unset = the theme's own accent. */
val ACCENT_COLOR_KEY = stringPreferencesKey("accent_color")

/** [AppLanguage.code] of the app's texts. */
val APP_LANGUAGE_KEY = stringPreferencesKey("app_language")

/** "tv", "phone" or "tablet"; anything else ("auto") uses the detected device type. */
val DEVICE_MODE_OVERRIDE_KEY = stringPreferencesKey("device_mode_override")

/** Open the active profile straight away instead of the profile picker. */
val SKIP_PROFILE_SELECTION_KEY = booleanPreferencesKey("skip_profile_selection")

/** The user turned the ad slots off. */
val ADS_BLOCKED_KEY = booleanPreferencesKey("ads_blocked")
