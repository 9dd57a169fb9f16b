/*
 * Sets the flag under showBudgetKey() in the caller's mutable preferences.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

private fun SettingsViewModel.writeShowBudget(preferences: MutablePreferences, enabled: Boolean) { preferences[showBudgetKey()] = enabled }
