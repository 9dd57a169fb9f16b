package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.epg.EpgCountryInfo
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogDiscoveryResult
import com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry
import com.solnovex.iptv.data.repository.CloudstreamRepositoryRecord
import com.solnovex.iptv.data.repository.HomeServerKind
import com.solnovex.iptv.data.repository.IptvSourceInfo
import com.solnovex.iptv.data.repository.SpeedTestProviderId
import com.solnovex.iptv.data.repository.SpeedTestState
import com.solnovex.iptv.data.repository.SupportPurchaseState
import com.solnovex.iptv.data.repository.SyncProgress
import com.solnovex.iptv.data.repository.TvCodeSession
import com.solnovex.iptv.ui.components.ToastType

/** A device-code sign-in on screen (Trakt, Simkl or the cloud account): what the QR modal shows. */
data class SettingsQr(val kind: String, val url: String, val userCode: String, val expiresAtMs: Long)

/** What the settings screen shows; the per-setting values of the rows sit beside the flows of the old rows. */
data class SettingsUiState(
    // ── IPTV source and its load ──
    val iptvM3uUrl: String = "",
    val iptvEpgUrl: String = "",
    val iptvStalkerUrl: String = "",
    val iptvStalkerMac: String = "",
    val iptvPlaylistLabel: String = "",
    val iptvChannelCount: Int = 0,
    val iptvLastUpdated: Long? = null,
    val syncInfo: String? = null,
    val iptvProgressPercent: Int = 0,
    val isIptvSyncing: Boolean = false,
    val iptvLoading: Boolean = false,
    val iptvLoadError: String? = null,
    val iptvLoadDetail: String? = null,
    val iptvStatus: String? = null,
    val iptvStatusType: ToastType = ToastType.INFO,
    val iptvSourceInfo: IptvSourceInfo? = null,
    val iptvSourceChecking: Boolean = false,
    // ── IPTV preferences ──
    val iptvAutoEpgEnabled: Boolean = false,
    val iptvAutoOpenOnStart: Boolean = false,
    val iptvPreferHd: Boolean = false,
    val iptvShowChannelNumbers: Boolean = false,
    val iptvSmartFilterEnabled: Boolean = false,
    val iptvHideGlobalCategories: Boolean = false,
    val iptvPreferredQuality: String = "",
    val iptvChannelSwitchBuffer: String = "low",
    val iptvStartupChannel: String = "",
    val iptvRefreshIntervalHours: Int = 0,
    val epgCountries: List<String>? = null,
    val epgSetupStep: EpgSetupStep = EpgSetupStep.NONE,
    val epgOptions: List<EpgCountryInfo> = emptyList(),
    val epgSuggested: List<String> = emptyList(),
    val epgOptionsLoading: Boolean = false,
    // ── Add-ons, catalogs, Cloudstream ──
    val addons: List<Addon> = emptyList(),
    val catalogs: List<CatalogConfig> = emptyList(),
    val catalogDiscoveryResults: List<CatalogDiscoveryResult> = emptyList(),
    val catalogDiscoveryLoading: Boolean = false,
    val cloudstreamRepositories: List<CloudstreamRepositoryRecord> = emptyList(),
    val cloudstreamSupportedApiVersion: Int = CLOUDSTREAM_SUPPORTED_API_VERSION,
    val cloudstreamBrowseUrl: String? = null,
    val cloudstreamPlugins: List<CloudstreamPluginIndexEntry> = emptyList(),
    // ── Playback, subtitles, details ──
    val autoPlayNext: Boolean = true,
    val autoPlaySingleSource: Boolean = false,
    val autoPlayMinQuality: String = "Any",
    val frameRateMatchingMode: String = "Off",
    val volumeBoostDb: Int = 0,
    val showLoadingStats: Boolean = false,
    val trailerAutoPlay: Boolean = true,
    val defaultSubtitle: String = "",
    val defaultAudioLanguage: String = "",
    val secondarySubtitle: String = "",
    val filterSubtitlesByLanguage: Boolean = false,
    val subtitleAiAutoSelect: Boolean = false,
    val subtitleAiModel: String = SubtitleAiModel.GEMINI_1_5_FLASH.name,
    val subtitleRemoveHearingImpaired: Boolean = true,
    val subtitleAiApiKey: String = "",
    // ── Appearance, language, network ──
    val accentColor: String = "",
    val oledBlackBackground: Boolean = false,
    val cardLayoutMode: String = "landscape",
    val smoothScrolling: Boolean = true,
    val deviceModeOverride: String = "auto",
    val clockFormat: String = "24h",
    val appLanguage: String = "en",
    val contentLanguage: String = "en-US",
    val dnsProvider: String = "System DNS",
    val userAgent: String = "",
    val torrServerBaseUrl: String = "",
    val speedTestProvider: SpeedTestProviderId = SpeedTestProviderId.CLOUDFLARE,
    val speedTest: SpeedTestState = SpeedTestState(),
    // ── Accounts, cloud, home server, profiles ──
    val isAuthenticated: Boolean = false,
    val userEmail: String? = null,
    val showProfileSwitchPrompt: Boolean = false,
    val showCloudEmailDialog: Boolean = false,
    val cloudPairing: TvCodeSession? = null,
    val isTraktAuthenticated: Boolean = false,
    val isSimklAuthenticated: Boolean = false,
    val simklPinPending: Boolean = false,
    val simklError: String? = null,
    val simklSynced: Boolean = false,
    val simklWriteEnabled: Boolean = true,
    val accountQr: SettingsQr? = null,
    val syncProgress: SyncProgress? = null,
    val isSyncing: Boolean = false,
    val homeServerConnected: Boolean = false,
    val homeServerKind: HomeServerKind = HomeServerKind.JELLYFIN,
    val homeServerName: String = "",
    val homeServerLibraryCount: Int? = null,
    val homeServerLibraries: List<HomeServerLibraryChoice> = emptyList(),
    val skipProfileSelection: Boolean = false,
    val donateState: SupportPurchaseState = SupportPurchaseState.Idle,
    // ── Toast ──
    val toastMessage: String? = null,
    val toastType: ToastType = ToastType.INFO,
)
