/*
 * Exposes one process-wide Preferences DataStore, stored in "stream_prefs", as a Context extension
 * property.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.streamDataStore: DataStore<Preferences> by preferencesDataStore(name = "stream_prefs")
