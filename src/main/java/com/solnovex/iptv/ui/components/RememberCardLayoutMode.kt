package com.solnovex.iptv.ui.components

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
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
fun rememberCardLayoutMode(): CardLayoutMode {
    val context = LocalContext.current
    val mode = remember(context) { cardLayoutModeFlow(context.applicationContext) }
    return mode.collectAsState(initial = CardLayoutMode.LANDSCAPE).value
}

@OptIn(ExperimentalCoroutinesApi::class)
private fun cardLayoutModeFlow(context: Context) = run {
    val profileManager = EntryPointAccessors
        .fromApplication(context, CardLayoutModeEntryPoint::class.java)
        .profileManager()
    profileManager.activeProfileId.flatMapLatest { profileId ->
        val key = profileManager.profileStringKeyFor(profileId, "card_layout_mode")
        context.settingsDataStore.data.map { prefs ->
            if (normalizeCardLayoutMode(prefs[key]) == "Poster") CardLayoutMode.POSTER else CardLayoutMode.LANDSCAPE
        }
    }.distinctUntilChanged()
}

/** The active profile's "Smooth Scrolling" (on until read and when never set): rows glide to the focused card, or jump. */
@OptIn(ExperimentalCoroutinesApi::class)
@Composable
fun rememberSmoothScrolling(): Boolean {
    val context = LocalContext.current.applicationContext
    val smooth = remember(context) {
        val profileManager = EntryPointAccessors.fromApplication(context, CardLayoutModeEntryPoint::class.java).profileManager()
        profileManager.activeProfileId.flatMapLatest { profileId ->
            val key = profileManager.profileBooleanKeyFor(profileId, "smooth_scrolling")
            context.settingsDataStore.data.map { prefs -> prefs[key] ?: true }
        }.distinctUntilChanged()
    }
    return smooth.collectAsState(initial = true).value
}

/** The active profile's clock format: "24h" (until read and when never set) or "12h". */
@OptIn(ExperimentalCoroutinesApi::class)
@Composable
fun rememberClockFormat(): String {
    val context = LocalContext.current.applicationContext
    val format = remember(context) {
        val profileManager = EntryPointAccessors.fromApplication(context, CardLayoutModeEntryPoint::class.java).profileManager()
        profileManager.activeProfileId.flatMapLatest { profileId ->
            val key = profileManager.profileStringKeyFor(profileId, "clock_format")
            context.settingsDataStore.data.map { prefs -> prefs[key] ?: "24h" }
        }.distinctUntilChanged()
    }
    return format.collectAsState(initial = "24h").value
}
