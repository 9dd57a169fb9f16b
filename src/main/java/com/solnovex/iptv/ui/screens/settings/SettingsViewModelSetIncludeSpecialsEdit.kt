/*
 * Stores the flag under the key from includeSpecialsKey(), which is looked up on each call.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeIncludeSpecials(preferences: MutablePreferences, enabled: Boolean) { preferences[includeSpecialsKey()] = enabled }
