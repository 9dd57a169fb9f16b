package com.solnovex.iptv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.datastore.preferences.core.Preferences
import com.solnovex.iptv.data.repository.ProfileManager
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

@EntryPoint
@InstallIn(SingletonComponent::class)
internal interface CardLayoutModeEntryPoint {
    fun profileManager(): ProfileManager
}

/** The active profile's card layout; landscape until read and when never set. */
@Composable
fun rememberCardLayoutMode(): CardLayoutMode = rememberProfileSetting(CardLayoutMode.LANDSCAPE) { profileManager, profileId, prefs ->
    if (normalizeCardLayoutMode(prefs[profileManager.profileStringKeyFor(profileId, "card_layout_mode")]) == "Poster") CardLayoutMode.POSTER
    else CardLayoutMode.LANDSCAPE
}

/** The active profile's "Smooth Scrolling" (on until read and when never set): rows glide to the focused card, or jump. */
@Composable
fun rememberSmoothScrolling(): Boolean = rememberProfileSetting(true) { profileManager, profileId, prefs ->
    prefs[profileManager.profileBooleanKeyFor(profileId, "smooth_scrolling")]
}

/** The active profile's clock format: "24h" (until read and when never set) or "12h". */
@Composable
fun rememberClockFormat(): String = rememberProfileSetting("24h") { profileManager, profileId, prefs ->
    prefs[profileManager.profileStringKeyFor(profileId, "clock_format")]
}

/** A setting of the active profile, read by [read] from the settings store; [default] until read and when never set. */
@OptIn(ExperimentalCoroutinesApi::class)
@Composable
internal fun <T : Any> rememberProfileSetting(default: T, read: (ProfileManager, String, Preferences) -> T?): T {
    val context = LocalContext.current.applicationContext
    val setting = remember(context) {
        val profileManager = EntryPointAccessors.fromApplication(context, CardLayoutModeEntryPoint::class.java).profileManager()
        profileManager.activeProfileId.flatMapLatest { profileId ->
            context.settingsDataStore.data.map { prefs -> read(profileManager, profileId, prefs) ?: default }
        }.distinctUntilChanged()
    }
    return setting.collectAsState(initial = default).value
}
