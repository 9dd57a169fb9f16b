/*
 * Builds a DataStore edit block that writes each profile's cloud settings under per-profile
 * preference keys. For each entry, the repository supplies the key for that profile id and
 * normalizes the clock format, frame-rate mode, minimum auto-play quality and volume boost before
 * they are stored, while card layout goes through normalizeCardLayoutMode.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.solnovex.iptv.ui.components.normalizeCardLayoutMode

internal fun profilePreferencesEdit(
    settingsByProfile: Map<String, CloudSyncRepository.CloudProfileSettings>,
    repository: CloudSyncRepository
): suspend (MutablePreferences) -> Unit = { prefs ->
    settingsByProfile.forEach { (profileId, s) ->
        prefs[repository.defaultSubtitleKeyFor(profileId)] = s.defaultSubtitle
        prefs[repository.defaultAudioLanguageKeyFor(profileId)] = s.defaultAudioLanguage
        prefs[repository.contentLanguageKeyFor(profileId)] = s.contentLanguage
        prefs[repository.clockFormatKeyFor(profileId)] = repository.normalizeClockFormat(s.clockFormat)
        prefs[repository.trailerAutoPlayKeyFor(profileId)] = s.trailerAutoPlay
        prefs[repository.subtitleSizeKeyFor(profileId)] = s.subtitleSize
        prefs[repository.subtitleColorKeyFor(profileId)] = s.subtitleColor
        // Blank hidden-group and group-order values are skipped, so any existing local value is
        // kept rather than cleared.
        if (s.iptvHiddenGroups.isNotBlank()) {
            prefs[repository.iptvHiddenGroupsKeyFor(profileId)] = s.iptvHiddenGroups
        }
        if (s.iptvGroupOrder.isNotBlank()) {
            prefs[repository.iptvGroupOrderKeyFor(profileId)] = s.iptvGroupOrder
        }
        prefs[repository.cardLayoutModeKeyFor(profileId)] = normalizeCardLayoutMode(s.cardLayoutMode)
        prefs[repository.frameRateMatchingModeKeyFor(profileId)] =
            repository.normalizeFrameRateMode(s.frameRateMatchingMode)
        prefs[repository.autoPlayNextKeyFor(profileId)] = s.autoPlayNext
        prefs[repository.autoPlaySingleSourceKeyFor(profileId)] = s.autoPlaySingleSource
        prefs[repository.autoPlayMinQualityKeyFor(profileId)] =
            repository.normalizeAutoPlayMinQuality(s.autoPlayMinQuality)
        // Volume boost is stored as a string, taken from the normalized value's toString().
        prefs[repository.volumeBoostDbKeyFor(profileId)] =
            repository.normalizeVolumeBoostDb(s.volumeBoostDb).toString()
        prefs[repository.includeSpecialsKeyFor(profileId)] = s.includeSpecials
    }
}
