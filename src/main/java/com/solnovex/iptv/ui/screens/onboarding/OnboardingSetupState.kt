/*
 * Holds one immutable snapshot of the onboarding setup screens: IPTV source loading and its
 * progress, TV guide country choices, addon and catalog counts, home server connections, linked
 * accounts, optional extras and a notice with detail text. Because every field has a default, a
 * bare constructor call gives an idle, empty wizard, and a changed state can be made with the data
 * class copy function.
 */
package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.data.epg.EpgCountryInfo
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.repository.HomeServerCodeAuth
import com.solnovex.iptv.data.repository.HomeServerConnection
import com.solnovex.iptv.data.repository.HomeServerKind

/**
 * By default the guide mode is SEMI, the home server kind is JELLYFIN, every busy or connected
 * flag is false, and each nullable field is null, meaning no progress, error, QR code or pending
 * auth. The simklAvailable default tests a fixed literal for the "PASTE_" prefix; as written it
 * lacks that prefix, so the value is true.
 */
data class OnboardingSetupState(
    val iptvSources: List<IptvSourceSummary> = emptyList(),
    val iptvLoading: Boolean = false,
    val iptvPercent: Int? = null,
    val iptvChannelCount: Int? = null,
    val iptvFailed: Boolean = false,
    // Kanal kanal yükleme (loadEntriesProgressively) ve hata metni
    val iptvEntries: List<IptvChannel> = emptyList(),
    val iptvError: String? = null,

    // Telefon QR'ı açık mı
    val phoneQrOpen: Boolean = false,

    // TV yayın rehberi
    val epgMode: EpgMode = EpgMode.SEMI,
    val epgManual: List<String> = emptyList(),
    val epgOptions: List<EpgCountryInfo> = emptyList(),
    val epgSuggested: List<String> = emptyList(),
    val epgOptionsLoading: Boolean = false,

    // Eklentiler ve kataloglar
    val addonCount: Int = 0,
    val catalogCount: Int = 0,
    val addonBusy: Boolean = false,
    val addonAddedName: String? = null,

    // Ev sunucusu bağlantıları
    val homeKind: HomeServerKind = HomeServerKind.JELLYFIN,
    val homeConnections: List<HomeServerConnection> = emptyList(),
    val homeConnecting: Boolean = false,
    val homeCodeAuth: HomeServerCodeAuth? = null,

    val tmdbConnected: Boolean = false,
    val traktConnected: Boolean = false,
    val simklConnected: Boolean = false,
    // Simkl istemci kimliği doldurulmamışsa ("PASTE_" ile başlıyorsa) kullanılamaz
    val simklAvailable: Boolean = !"SIMKL_CLIENT_ID_PLACEHOLDER".startsWith("PASTE_"),
    val accountBusy: WizardAccount? = null,
    val accountQr: AccountQr? = null,

    val extras: Map<WizardExtra, Boolean> = emptyMap(),

    val notice: SetupNotice? = null,
    val noticeDetail: String? = null,
)
