package com.solnovex.iptv.ui.screens.onboarding

import kotlinx.coroutines.flow.first

/**
 * Writes the EPG choices derived from the two onboarding languages and runs the
 * refresh. The country list is built from the content country (`epgCountryFor`).
 */
private suspend fun OnboardingSetupViewModel.commitEpg(
    contentLanguage: String,
    appLanguage: String,
    snapshot: OnboardingSetupState,
) {
    val fullContentCountry = epgCountryFor(contentLanguage, appLanguage)
    var countries = epgCountriesFor(snapshot.epgMode, fullContentCountry, snapshot.epgManual)

    // In SEMI mode, drop the country list when the known EPG countries don't include the content country.
    if (snapshot.epgMode == EpgMode.SEMI) {
        // A failed or empty lookup keeps the computed countries instead of clearing them.
        val available = runCatching { iptvRepository.epgCountryOptions() }.getOrDefault(emptyList())
            .map { it.code.uppercase() }
        if (available.isNotEmpty() && fullContentCountry !in available) countries = null
    }

    val prefs = iptvRepository.observeIptvPrefs().first()
    iptvRepository.saveIptvPrefs(
        prefs.copy(
            epgSetupDone = true,
            epgCountries = countries,
            showAdultContent = false,
            autoEpgEnabled = true,
        ),
    )

    // Wait for a running IPTV load before applying the EPG setting.
    iptvLoadJob?.join()
    // Errors are ignored; the prefs saved above stay written either way.
    runCatching { iptvRepository.applyAutoEpgSetting() }
}
