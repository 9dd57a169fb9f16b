/*
 * Sets the Boolean under smoothScrollingKey() in the supplied mutable preferences, replacing any
 * earlier value.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeSmoothScrolling(preferences: MutablePreferences, enabled: Boolean) { preferences[smoothScrollingKey()] = enabled }
