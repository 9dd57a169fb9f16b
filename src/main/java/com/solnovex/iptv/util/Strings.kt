/*
 * Declares every user-facing text the app reads as one Kotlin interface with no state and no
 * logic: each val is a fixed text and each fun builds a text from the arguments it receives. Code
 * that needs a text reads it through a Strings reference, so the language shown depends only on
 * which implementing object that reference holds, and callers stay the same when the language
 * changes. Every member is abstract, so an implementation that leaves one out fails to compile.
 * Adding a member here means adding it to every implementation in the same change, and removing or
 * renaming one breaks each caller that reads it.
 */
package com.solnovex.iptv.util

/**
 * Kotlin interface properties have no backing fields, so an implementation may override each val
 * with a stored constant or with a getter that runs on every read, and callers should not rely on
 * either. Every return type is a non-null String, so no member can answer null for a missing
 * translation; an implementation must return some text or throw.
 */
interface Strings {
    val ok: String
    val done: String
    val latest: String
    val cancel: String
    val save: String
    val signIn: String
    val signUp: String
    val play: String
    /**
     * deleteAccount and the Subtitle member after it are separate texts, and nothing here ties one
     * to the other, so an implementation has to keep the pair consistent by hand. The same
     * title-and-Subtitle pairing recurs throughout the interface and follows the same rule.
     */
    val deleteAccount: String
    val deleteAccountSubtitle: String
    val email: String
    val password: String
    val qrCode: String
    val pause: String
    val setup: String
    val search: String
    val signInToContinue: String
    val signInDescription: String
    val signInTip: String
    val enterPinToUnlock: String
    val whosWatching: String
    val settings: String
    val connected: String
    val connect: String
    val addAddon: String
    val deleteAddon: String
    val manageAddons: String
    val addonsInfo: String
    val catalogs: String
    val catalogsInfo: String
    val addCatalog: String
    val addCatalogSubtitle: String
    val catalogUrl: String
    val watchlist: String
    val watchlistEmpty: String
    val watchlistEmptySubtitle: String
    val iptv: String
    /**
     * The count is passed in so the implementation decides where the number goes and whether the
     * noun is singular or plural. The interface sets no range, so zero or a negative count reaches
     * the implementation unchanged; for count = 1 and count = 40 the caller makes the same call
     * and gets whatever wording each implementation builds.
     */
    fun iptvConfigured(count: Int): String
    /**
     * This is a separate fixed text from iptvConfigured, so a caller that wants distinct wording
     * when nothing is set up must pick this member itself; iptvConfigured(0) is not routed here by
     * the interface.
     */
    val iptvNotConfigured: String
    val configureIptv: String
    /**
     * The crashScreen members form one group of seven: a title, a subtitle, three button labels, a
     * details label and a toast text. Each is its own val, so every implementation supplies all
     * seven, and adding a button means adding a member here.
     */
    val crashScreenTitle: String
    val crashScreenSubtitle: String
    val crashScreenRestartButton: String
    val crashScreenCopyButton: String
    val crashScreenCloseButton: String
    val crashScreenDetailsLabel: String
    val crashScreenCopiedToast: String
    val close: String
    val title: String
    val playlist: String
    /**
     * One label serves both an M3U address and an Xtream host, so the same field text appears for
     * either source kind; the Xtream username and password each have their own members below.
     */
    val m3uUrlOrXtreamHost: String
    val m3uUrlPlaceholder: String
    val m3uUrlRequired: String
    val openSettings: String
    val xtreamUsernamePlaceholder: String
    val xtreamPassword: String
    val xtreamPasswordPlaceholder: String
    val xtreamRequiresBoth: String
    val epgUrlOptional: String
    val epgUrlPlaceholder: String
    /**
     * hours is an Int with no range set here, so zero, one or a negative value reaches the
     * implementation unchanged, and choosing singular or plural wording is its job; hours = 1 and
     * hours = 12 go through the same call and differ only in what the implementation builds.
     */
    fun iptvRefreshIntervalValue(hours: Int): String
    /**
     * This has the same signature as refreshedChannels on the next line, yet the two are separate
     * members; an implementation can word them differently, and changing one never changes the
     * other.
     */
    fun iptvRefreshed(count: Int): String
    fun refreshedChannels(count: Int): String
    val failedToLoadIptvPlaylist: String
    val iptvAutoEpg: String
    val iptvAutoEpgSubtitle: String
    val iptvAutoOpenOnStart: String
    val iptvAutoOpenOnStartSubtitle: String
    val refreshIptvData: String
    /**
     * The refreshIptv texts split into subtitle variants and value variants, each with its own
     * loading form. None is built from another, so a caller moving between the loading and idle
     * states has to read a different member for both the subtitle and the value.
     */
    val refreshIptvSubtitleLoading: String
    val refreshIptvSubtitleReloadWithEpg: String
    val refreshIptvSubtitleReload: String
    val refreshIptvValueLoading: String
    val refreshIptvValueRefresh: String
    /**
     * The deleteM3u texts follow the same split as the refresh ones: subtitle and value each have
     * a Remove or Delete form and an Empty form, all fixed, so the caller picks the form that
     * matches whether a playlist exists.
     */
    val deleteM3uPlaylist: String
    val deleteM3uSubtitleRemove: String
    val deleteM3uSubtitleEmpty: String
    val deleteM3uValueDelete: String
    val deleteM3uValueEmpty: String
    val iptvPlaylistRemoved: String
    val failedToAddAddon: String
    val pasteFromClipboard: String
    val failedToLoadIptv: String
    val failedToUpdateWatched: String
    val passwordRequired: String
    val failedToLoadContent: String
    val errorLoadingContent: String
    /**
     * The remove and add favorite texts are separate members, so a toggle has to choose which one
     * to read; neither is derived from the other, and an implementation may word them without any
     * shared pattern.
     */
    val channelRemoveFavorite: String
    val channelAddFavorite: String
    val groupFavorite: String
    val groupUnfavorite: String
    val groupHide: String
    val myFavorites: String
    /**
     * These group move texts are independent of channelMoveUp and channelMoveDown further down, so
     * changing the wording for groups leaves the channel wording untouched.
     */
    val groupMoveUp: String
    val groupMoveDown: String
    val noChannelsInGroup: String
    val unableToLoadContent: String
    /**
     * retry and tryAgain are distinct members with no link between them; an implementation may
     * give them the same or different wording, and a caller picks one by name.
     */
    val retry: String
    val tryAgain: String

    val addToWatchlist: String
    val removeFromWatchlist: String
    val addedToWatchlist: String
    val removedFromWatchlist: String
    val startingIptvLoad: String
    val startingPlayback: String
    val movie: String
    val tvSeries: String
    /**
     * query arrives as given, already a String, and the return type is non-null, so an
     * implementation must return text for any query, including an empty one; it decides where the
     * query sits in the sentence and whether to quote it.
     */
    fun noResultsFor(query: String): String
    val startS1E1: String
    val seasons: String
    val episodes: String

    // Simkl integration
    val simklSyncTitle: String
    val simklSubtitle: String
    val simklSyncSubtitle: String
    val syncNow: String
    /**
     * Two independent Int counts are passed with movies first and episodes second. Both have the
     * same type, so swapping them at a call site still compiles; for movies = 3 and episodes = 12,
     * reversing the arguments silently reports 12 movies. Named arguments at the call site avoid
     * that.
     */
    fun syncedMoviesEpisodes(movies: Int, episodes: Int): String
    /**
     * message is a non-null String, so a caller holding a missing or null message must turn it
     * into text before calling; the implementation only places it inside the sentence.
     */
    fun syncFailed(message: String): String

    // Player features
    val cast: String
    val skip: String
    val skipIntro: String
    val skipRecap: String
    val skipEnding: String

    val error: String
    val upNext: String
    val showBudget: String
    /**
     * amount is already a String, so any number or currency formatting happens before the call and
     * the implementation only places it. budget further down has the same signature as a separate
     * member, so the two may be worded differently.
     */
    fun budgetLabel(amount: String): String
    val connectToGCloud: String
    val browsePlugins: String
    val cloudLoginExpired: String
    val cloudSyncComplete: String
    val cloudSyncFailed: String
    val cloudRestoreComplete: String
    val cloudRestoreFailed: String
    val channelMoveUp: String
    val channelMoveDown: String
    /**
     * Four fixed texts, one per buffer level, rather than one function taking a level; offering
     * another level means adding a member here and to every implementation, and any mapping from a
     * level value to these texts lives with the caller.
     */
    val bufferOff: String
    val bufferLow: String
    val bufferMedium: String
    val bufferHigh: String

    val gCloudSignIn: String

    /**
     * The homeServer texts cover the section, its kind picker, connection test, library refresh,
     * connection states, field hints and dialog title. All are fixed vals, so none can include a
     * server name or address; such a value would have to be shown beside the text.
     */
    val homeServerSection: String
    val homeServerKind: String
    val homeServerKindSubtitle: String
    val homeServerTestConnection: String
    val homeServerTestConnectionSubtitle: String
    val homeServerRefreshLibraries: String
    val homeServerRefreshLibrariesSubtitle: String
    val homeServerConnecting: String
    val homeServerConnected: String
    val homeServerConnectSuccess: String
    val homeServerConnectFailed: String
    val homeServerNotConnected: String
    val homeServerDisconnect: String
    /**
     * Despite its name this member takes no number and is a fixed text, so a count shown with it
     * has to be placed beside it by the caller.
     */
    val homeServerLibraryCount: String
    val homeServerUrlHint: String
    val homeServerUsernameHint: String
    val homeServerPasswordHint: String
    val homeServerDialogTitle: String

    /**
     * From here through updatedCatalog every member is a function, listed in name order; the
     * interface does not depend on that order. Each passes its arguments to the implementation,
     * which decides word order and plural forms for its language.
     */
    fun addedCatalog(title: String): String
    /**
     * name and count are passed separately, so the implementation can place the pack name and
     * choose a singular or plural form for the count; with count = 0 the same call is made and the
     * implementation decides the wording.
     */
    fun addedCatalogPack(name: String, count: Int): String
    /**
     * addonAdded takes the catalog count, while addonAddedNoCatalogs on the next line takes only
     * the name; the interface does not route catalogs = 0 to the second, so a caller wanting the
     * no-catalog wording must call it directly.
     */
    fun addonAdded(name: String, catalogs: Int): String
    fun addonAddedNoCatalogs(name: String): String
    fun asCharacter(character: String): String
    fun aspectLabel(mode: String): String
    fun budget(amount: String): String
    fun cloudstreamPluginInstalled(name: String): String
    fun codeLabel(code: String): String
    fun connectedLoadedChannels(count: Int): String
    /**
     * time is a String already formatted by the caller, so the implementation never sees a
     * duration and cannot reformat it. continueAtTimeEpisode below adds season and episode as Ints
     * before the same time text.
     */
    fun continueAtTime(time: String): String
    fun continueAtTimeEpisode(season: Int, episode: Int, time: String): String
    /**
     * season and episode are both Int in that order, so swapping them still compiles; for season =
     * 2 and episode = 5, reversed arguments would label episode 2 of season 5. The same order
     * holds for episodeLabel and episodeMarkedWatched.
     */
    fun continueLabel(season: Int, episode: Int): String
    /**
     * Both versions are plain Strings and no comparison happens here; the caller decides whether
     * this or currentVersionUpToDate applies and passes the version texts unchanged.
     */
    fun currentVersionToLatest(current: String, latest: String): String
    fun currentVersionUpToDate(current: String): String
    fun endsAt(time: String): String
    fun enterFieldPlaceholder(label: String): String
    fun episodeLabel(season: Int, episode: Int): String
    fun episodeMarkedWatched(season: Int, episode: Int): String
    fun expiresIn(time: String): String
    /**
     * failedToLoadSeason and noEpisodesFoundSeason both take only the season number as an Int,
     * with no range check, so season 0 reaches the implementation like any other number.
     */
    fun failedToLoadSeason(num: Int): String
    fun fromAddon(name: String): String
    fun goTo(url: String): String
    /**
     * seconds is an Int passed unchanged; the interface does not round or clamp it, so a caller
     * counting down has to call again for each new value, and the implementation decides the unit
     * wording for 1 versus other numbers.
     */
    fun inCountdown(seconds: Int): String
    fun macLabel(mac: String): String
    /**
     * minutes arrives as a whole Int, so any rounding from a finer duration happens before the
     * call; the implementation only chooses the wording around it.
     */
    fun minutesRemaining(minutes: Int): String
    /**
     * moviesCount and tvShowsCount each take one count and are separate members, so the two nouns
     * can follow different plural rules in an implementation.
     */
    fun moviesCount(count: Int): String
    fun noEpisodesFoundSeason(num: Int): String
    fun playlistValueChannels(count: Int): String
    fun resolvingFrom(source: String): String
    fun seasonMarkedWatched(num: Int): String
    /**
     * seasonNumber and seasonTitle share the signature (num: Int) yet are separate members, so an
     * implementation can give a short and a longer form without either calling the other.
     */
    fun seasonNumber(num: Int): String
    fun seasonTitle(num: Int): String
    fun tvShowsCount(count: Int): String
    fun updatedCatalog(title: String): String

    /**
     * The about texts split into app info, device info and support, each with a Title member and
     * field labels. All are fixed, so device or app values such as a model name are shown beside
     * these labels rather than inside them.
     */
    val about: String
    val aboutAppBuildType: String
    val aboutAppInfoTitle: String
    val aboutAppPackage: String
    val aboutAppVersion: String
    val aboutDeviceAndroidVersion: String
    val aboutDeviceCpu: String
    val aboutDeviceId: String
    val aboutDeviceInfoTitle: String
    val aboutDeviceManufacturer: String
    val aboutDeviceModel: String
    val aboutDeviceResolution: String
    val aboutSupportTitle: String
    val aboutWebsiteCaption: String
    val aboutWhatsAppSupport: String
    val aboutWhatsAppSupportSubtitle: String
    /**
     * The accent color texts are a title, a subtitle and eight color names, each its own member;
     * offering another color means adding a member here and to each implementation.
     */
    val accentColor: String
    val accentColorBlue: String
    val accentColorGreen: String
    val accentColorIndigo: String
    val accentColorOrange: String
    val accentColorRed: String
    val accentColorSubtitle: String
    val accentColorViolet: String
    val accentColorWhite: String
    val accentColorYellow: String
    val accounts: String
    val addCatalogTitle: String
    val addCatalogValueAdd: String
    val addCloudstreamRepository: String
    val addCloudstreamRepositoryTitle: String
    val addCustomAddon: String
    val addProfile: String
    val addonExplanation: String
    val addonSetupRequired: String
    val addons: String
    /**
     * The aiSubtitles texts pair each setting with a Subtitle line and add separate Set and NotSet
     * states for the API key; none takes the key itself, so no key text can pass through these
     * members.
     */
    val aiSubtitlesApiKey: String
    val aiSubtitlesApiKeyDialogHint: String
    val aiSubtitlesApiKeyDialogTitle: String
    val aiSubtitlesApiKeyNotSet: String
    val aiSubtitlesApiKeySet: String
    val aiSubtitlesApiKeySubtitle: String
    val aiSubtitlesAutoSelect: String
    val aiSubtitlesAutoSelectSubtitle: String
    val aiSubtitlesEnabled: String
    val aiSubtitlesEnabledSubtitle: String
    val aiSubtitlesModel: String
    val aiSubtitlesModelSubtitle: String
    val aiSubtitlesRemoveHearingImpaired: String
    val aiSubtitlesRemoveHearingImpairedSubtitle: String
    val aiSubtitlesSection: String
    /**
     * The allChannels texts include a group label, a global suffix and three section headings; the
     * suffix is a fixed text, so the caller appends it to a name of its own.
     */
    val allChannelsGlobalSuffix: String
    val allChannelsGroupLabel: String
    val allChannelsSectionCategories: String
    val allChannelsSectionCountries: String
    val allChannelsSectionQuality: String
    val allGenres: String
    val allSources: String
    val allowUnknownSources: String
    val allowUnknownSourcesDescription: String
    val alreadyHaveAccount: String
    val alreadyLatestVersion: String
    val alreadyUpToDate: String
    val alreadyWatched: String
    val anyLanguage: String
    val appLanguage: String
    val appLanguageSubtitle: String
    val approvedTokensMissing: String
    val audio: String
    val audioTrack: String
    val autoPlayMinQuality: String
    val autoPlayMinQualitySubtitle: String
    val autoPlayNext: String
    val autoPlayNextSubtitle: String
    val autoPlaySingleSource: String
    val autoPlaySingleSourceSubtitle: String
    val availableSources: String
    val avatar: String
    val back: String
    val biography: String
    val blockAds: String
    val blockAdsSubtitle: String
    val builtIn: String
    val cardLayout: String
    val cardLayoutSubtitle: String
    val castCdCastToTv: String
    val castCdStopCasting: String
    val castSearchingDevices: String
    val castToDevice: String
    val catalogCannotBeRemoved: String
    val catalogRemoved: String
    val clockFormat: String
    val clockFormatSubtitle: String
    val cloudSignInExpired: String
    val cloudSignInFailed: String
    val cloudstreamRepositories: String
    val cloudstreamRepositoriesInfo: String
    val cloudstreamRepositoryUrl: String
    val cloudstreamSideloadOnly: String
    val codecNotSupported: String
    val confirm: String
    val contentLanguage: String
    val contentLanguageSubtitle: String
    val contentLanguageTitle: String
    val continueWatching: String
    val create: String
    val createYourAccount: String
    val customCatalog: String
    val customUserAgent: String
    val customUserAgentSubtitle: String
    val debridTorrentPending: String
    val defaultAudio: String
    val defaultAudioSubtitle: String
    val defaultAudioTitle: String
    val defaultSubtitle: String
    val defaultSubtitleSubtitle: String
    val defaultSubtitlesTitle: String
    val delete: String
    val details: String
    val deviceLinkedSuccess: String
    val discoverAnime: String
    val discoverCatalogs: String
    val discoverCatalogsAdd: String
    val discoverCatalogsAdded: String
    val discoverCatalogsEmpty: String
    val discoverCatalogsSearchPlaceholder: String
    val discoverCatalogsSubtitle: String
    val discoverCertification: String
    val discoverHideWatched: String
    val discoverSortPopularity: String
    val dnsProvider: String
    val dnsProviderSubtitle: String
    val dnsProviderTitle: String
    val dolbyVisionCompat: String
    val dolbyVisionCompatSubtitle: String
    val showLoadingStats: String
    val showLoadingStatsSubtitle: String
    val secondarySubtitle: String
    val secondarySubtitleSubtitle: String
    val filterSubtitlesByLanguage: String
    val filterSubtitlesByLanguageSubtitle: String
    val donateDialogClose: String
    val donateDialogError: String
    val donateDialogLoading: String
    val donateDialogMessage: String
    val donateDialogPurchasing: String
    val donateDialogSuccess: String
    val donateDialogTitle: String
    val donateDialogUnavailable: String
    val donateSupportSubtitle: String
    val donateSupportTitle: String
    val donateTierLarge: String
    val donateTierMedium: String
    val donateTierSmall: String
    val donateTierXLarge: String
    val dontHaveAccount: String
    val download: String
    val downloadFailed: String
    val downloadedFileMissing: String
    val downloadingUpdate: String
    val editProfile: String
    val emailRequired: String
    val enterCode: String
    val failedToAddCatalog: String
    val failedToAddCloudstreamRepository: String
    val failedToImportTokens: String
    val failedToInstallCloudstreamPlugin: String
    val failedToLinkTv: String
    val failedToLoadDetails: String
    val failedToMarkSeasonWatched: String
    val failedToRefresh: String
    val failedToRefreshIptv: String
    val failedToRemoveCatalog: String
    val failedToRemoveContinueWatching: String
    val failedToRemoveFromWatchlist: String
    val failedToStartCloudLogin: String
    val failedToUpdateCatalog: String
    val failedToUpdateWatchlist: String
    val favoriteTV: String
    val fetchingSubtitles: String
    val fill: String
    val filterBySource: String
    val findingBestStream: String
    val findingSources: String
    val fit: String
    val forward10s: String
    val gCloud: String
    val gCloudPairing: String
    val gCloudSubtitle: String
    val general: String
    val goBack: String
    val goToSettingsAddons: String
    val home: String
    val homeServerConnect: String
    val homeServerConnectSubtitle: String
    val ignore: String
    val inCinema: String
    val includeSpecials: String
    val includeSpecialsSubtitle: String
    val includedWithPrime: String
    val install: String
    val installingUpdate: String
    val interfaceGroup: String
    val iptvChannelSwitchBuffer: String
    val iptvChannelSwitchBufferSubtitle: String
    val iptvCountryPickerTitle: String
    /**
     * One fixed text per IPTV genre, Auto included; there is no function from a genre key to text
     * here, so an unknown genre has no member, and any mapping from feed data to these texts lives
     * with the caller.
     */
    val iptvGenreAction: String
    val iptvGenreAdventure: String
    val iptvGenreAnimation: String
    val iptvGenreAuto: String
    val iptvGenreBusiness: String
    val iptvGenreClassic: String
    val iptvGenreComedy: String
    val iptvGenreCooking: String
    val iptvGenreCulture: String
    val iptvGenreDocumentary: String
    val iptvGenreDrama: String
    val iptvGenreEducation: String
    val iptvGenreEntertainment: String
    val iptvGenreFamily: String
    val iptvGenreFantasy: String
    val iptvGenreHistory: String
    val iptvGenreHorror: String
    val iptvGenreKids: String
    val iptvGenreLifestyle: String
    val iptvGenreMovies: String
    val iptvGenreMusic: String
    val iptvGenreNews: String
    val iptvGenreOutdoor: String
    val iptvGenreReligious: String
    val iptvGenreRomance: String
    val iptvGenreSciFi: String
    val iptvGenreScience: String
    val iptvGenreSeries: String
    val iptvGenreShop: String
    val iptvGenreSports: String
    val iptvGenreTravel: String
    val iptvGenreWar: String
    val iptvGenreWeather: String
    val iptvGenreWestern: String
    val iptvHideGlobalCategories: String
    val iptvHideGlobalCategoriesSubtitle: String
    val iptvPlaylistLabel: String
    val iptvPlaylistLabelSubtitle: String
    val iptvPreferHd: String
    val iptvPreferHdSubtitle: String
    val iptvPreferences: String
    val iptvPreferredCountry: String
    val iptvPreferredCountryAll: String
    val iptvPreferredCountrySubtitle: String
    val iptvQualityPriority: String
    val iptvQualityPrioritySubtitle: String
    val iptvRefreshInterval: String
    val iptvShowChannelNumbers: String
    val iptvShowChannelNumbersSubtitle: String
    val iptvSmartFilter: String
    val iptvSmartFilterSubtitle: String
    val iptvStartupChannel: String
    val iptvStartupChannelSubtitle: String
    val iptvVod: String
    val knownFor: String
    /**
     * Language names are fixed texts in the language of the implementation, one member each; no
     * member takes a language code, so a language without a member here has no name in this
     * interface.
     */
    val langArabic: String
    val langChinese: String
    val langDutch: String
    val langEnglish: String
    val langFrench: String
    val langGerman: String
    val langGreek: String
    val langHindi: String
    val langItalian: String
    val langJapanese: String
    val langKorean: String
    val langPolish: String
    val langPortuguese: String
    val langRussian: String
    val langSpanish: String
    val langTurkish: String
    val languageAndSubtitles: String
    val languageSection: String
    val later: String
    val legalDisclaimer: String
    val legalSectionTitle: String
    val linkYourDevice: String
    val linkedAccounts: String
    val live: String
    val loading: String
    val loadingChannels: String
    val loadingEpgBackground: String
    val loadingSources: String
    val loadingStreams: String
    val loginSubtitle: String
    val macAddress: String
    val macAddressPlaceholder: String
    val manageProfiles: String
    val markAsUnwatched: String
    val markAsWatched: String
    val markSeasonWatched: String
    val markWatched: String
    val markedAsUnwatched: String
    val markedAsWatched: String
    val matchFrameRate: String
    val matchFrameRateSubtitle: String
    val mono: String
    val moreLikeThis: String
    val muted: String
    val myWatchlist: String
    val network: String
    val networkTimeout: String
    val newEpisodeBadge: String
    val next: String
    val nextEpisode: String
    val noAddonsInstalled: String
    val noAudioTracks: String
    val noCloudBackupFound: String
    val noCloudstreamPluginsFound: String
    val noCloudstreamRepositories: String
    val noDescriptionAvailable: String
    val noEpg: String
    val noEpisodeInfoAvailable: String
    val noEpisodeSelected: String
    val noEpisodeSynopsis: String
    val noResults: String
    val noSourcesFound: String
    val noStreamingAddons: String
    val now: String
    val off: String
    val okEditSelectBack: String
    val oledBlackBackground: String
    val oledBlackBackgroundSubtitle: String
    val on: String
    val ongoing: String
    val openSettingsAddM3u: String
    val otherCategory: String
    val paste: String
    val playNow: String
    val playStoreManaged: String
    val playback: String
    val playbackError: String
    val playlistSubtitleConfigured: String
    val playlistSubtitleNotSet: String
    val playlistValueNotSet: String
    val pleaseCheckConnection: String
    val portalUrl: String
    val portalUrlMacRequired: String
    val portalUrlPlaceholder: String
    val preinstalledCatalog: String
    val preparing: String
    val pressBackToCancel: String
    val pressBackToClose: String
    val pressEnterToSelect: String
    val pressEnterToSelectPicker: String
    val privacyPolicy: String
    val privacyPolicySubtitle: String
    /**
     * The profile PIN texts cover entry, confirm, re-entry, mismatch, invalid, set and removed
     * states, plus lock labels with separate On and Off subtitles; each state is its own member,
     * so a caller has to pick the one that matches.
     */
    val profileClear: String
    val profileConfirmPin: String
    val profileEnterPin: String
    val profileName: String
    val profilePinEntryCd: String
    val profilePinInvalid: String
    val profilePinLockLabel: String
    val profilePinLockOffSubtitle: String
    val profilePinLockOnSubtitle: String
    val profilePinMismatch: String
    val profilePinReenter: String
    val profilePinRemoved: String
    val profilePinSet: String
    val profilePinSetupHint: String
    val profilesSection: String
    val qualityFilterPreset: String
    val qualityFilterPresetSubtitle: String
    val quickActions: String
    val rateAppCta: String
    val rateAppLater: String
    val rateAppMessage: String
    val recentlyWatchedGroupLabel: String
    val removeContinueWatching: String
    val removeRepository: String
    val removedFromContinueWatching: String
    val renameCatalog: String
    val restoreSettings: String
    val restoreSettingsSubtitle: String
    val reviews: String
    val rewind10s: String
    val scanQrToConnect: String
    val scanQrToLink: String
    val searchChannels: String
    val searchChannelsHint: String
    val searchChannelsNoResults: String
    val searchChannelsPlaceholder: String
    val searchPlaceholder: String
    val securePairing: String
    val selectAChannel: String
    val selectSource: String
    val selected: String
    val setProfilePin: String
    val settingsSidebarGroupPlayback: String
    val settingsSidebarGroupProfile: String
    val settingsSidebarGroupSources: String
    val settingsSidebarGroupSystem: String
    val showBudgetSubtitle: String
    val signInDidNotComplete: String
    val signInToConnect: String
    val signInToLink: String
    val signedInSuccessfully: String
    val signedOut: String
    val skipProfileSelection: String
    val skipProfileSelectionSubtitle: String
    val smoothScrolling: String
    val smoothScrollingSubtitle: String
    val sourceFailedToPlay: String
    val sourceFormatInvalid: String
    val sourceNotStartRetries: String
    val sourceNotStartTimeout: String
    val sourceServerRejected: String
    val sources: String
    val spoilerBlur: String
    val spoilerBlurSubtitle: String
    val stalkerNotConfigured: String
    val stalkerPortal: String
    val stalkerPortalMac: String
    val stalkerPortalTitle: String
    val stalkerValueAdd: String
    val stalkerValueEdit: String
    val stereo: String
    val subtitleColor: String
    val subtitleColorSubtitle: String
    val subtitleFont: String
    val subtitleFontSubtitle: String
    val subtitleNavHint: String
    val subtitleOffset: String
    val subtitleOffsetSubtitle: String
    val subtitleSize: String
    val subtitleSizeSubtitle: String
    val subtitleStyle: String
    val subtitleStyleSubtitle: String
    val subtitleStylized: String
    val subtitleStylizedSubtitle: String
    val subtitles: String
    val subtitlesAndAudio: String
    val subtitlesSection: String
    val switchProfile: String
    val switchProfileAction: String
    val switchProfileSubtitle: String
    val syncNowSubtitle: String
    val tapFieldToEdit: String
    val termsOfService: String
    val termsOfServiceSubtitle: String
    val total: String
    val trailer: String
    val trailerAutoPlay: String
    val trailerAutoPlaySubtitle: String
    val trailerDelay: String
    val trailerDelaySubtitle: String
    val trailerSoundEnabled: String
    val trailerSoundEnabledSubtitle: String
    val traktConnectedSuccessfully: String
    val traktDisconnected: String
    val traktTv: String
    val traktTvSubtitle: String
    val tryAddingMoreAddons: String
    val tryAnotherSource: String
    val tryAnotherSourceStartup: String
    val tv: String
    val uiMode: String
    val uiModeAuto: String
    val uiModePhone: String
    val uiModeSubtitle: String
    val uiModeTablet: String
    val uiModeTv: String
    val unknownError: String
    val unknownLanguage: String
    val updateCheckFailed: String
    val url: String
    val useDpadToMove: String
    val useEmailPassword: String
    val useEmailPasswordTv: String
    val useGoogleAccount: String
    val useGoogleAccountTv: String
    /**
     * The value texts name the options of settings pickers, grouped by a shared prefix per
     * setting; each option is its own member, so a new option in a picker needs a new member here.
     */
    val valueCardLandscape: String
    val valueCardPoster: String
    val valueClock12Hour: String
    val valueClock24Hour: String
    val valueColorCyan: String
    val valueColorGreen: String
    val valueColorWhite: String
    val valueColorYellow: String
    /**
     * The onbCnameOptions text further down names these DNS choices according to its own comment,
     * so renaming or adding a DNS choice here has to be matched in that text in each
     * implementation.
     */
    val valueDnsAdguard: String
    val valueDnsCloudflare: String
    val valueDnsGoogle: String
    val valueDnsSystem: String
    val valueFrameRateAlways: String
    val valueFrameRateOff: String
    val valueFrameRateSeamless: String
    val valueQualityAny: String
    val valueSizExtraLarge: String
    val valueSizLarge: String
    val valueSizMedium: String
    val valueSizSmall: String
    val valueSubFontDefault: String
    val valueSubFontMonospace: String
    val valueSubFontSansSerif: String
    val valueSubFontSerif: String
    val valueSubOffsetBottom: String
    val valueSubOffsetHigh: String
    val valueSubOffsetLow: String
    val valueSubOffsetMedium: String
    val valueSubStyleBackground: String
    val valueSubStyleBold: String
    val valueSubStyleNormal: String
    val viewDetails: String
    val vod: String
    val vodMovies: String
    val vodSeries: String
    val volume: String
    val volumeBoost: String
    val volumeBoostSubtitle: String
    val waitingForApproval: String
    val waitingForAuthorization: String
    val waitingForPhone: String
    val watched: String
    val xtreamUsername: String
    val zoom: String

    // ===== Texts read by screens (added together; same order in Strings, EnglishStrings, TurkishStrings) =====

    // Shell and shared components
    val accountNoticeReasonLabel: String
    val errorCodeLabel: String
    val notifBellDesc: String
    val notifEmpty: String
    val notifMarkAllRead: String
    val controlAccountTitle: String
    val controlForceLogoutMessage: String
    val controlDeviceRemovedMessage: String
    val controlSignOut: String
    val controlMaintenanceTitle: String
    val controlMaintenanceMessage: String
    val controlUpdateTitle: String
    val controlUpdateMessage: String
    val controlUpdate: String
    val controlOpenLink: String
    val vodBrowseEdit: String
    val trailerPaused: String
    val trailerPlaying: String

    // Load progress stages
    val loadStageWaiting: String
    val loadStageConnecting: String
    val loadStageDownloading: String
    val loadStageParsing: String
    val loadStageCaching: String
    val loadStageMatching: String
    val loadStageDone: String

    // Playback errors (the caller appends the code, e.g. " (A10)")
    val playbackErrorBlocked: String
    val playbackErrorExpired: String
    val playbackErrorRemoved: String
    val playbackErrorRateLimited: String
    val playbackErrorServer: String
    val playbackErrorNetwork: String
    val playbackErrorUnsupported: String

    // Live TV: programmes, catch-up, stats, sources
    val channelProgramsTitle: String
    val programsLoadingHistory: String
    val programsEmpty: String
    val programReplayUnavailable: String
    val programNotStarted: String
    val programBadgeReplay: String
    val catchupHint: String
    val liveStatsUnknown: String
    val liveStatsFps: String
    val liveStatsBitrate: String
    val liveStatsNetwork: String
    val liveStatsDropped: String
    val liveStatsBuffer: String
    val liveStatsHintStats: String
    val liveStatsHintSources: String
    val liveStatsHintPrograms: String
    val channelSources: String
    val channelSourcesEmpty: String
    val channelSourceNowPlaying: String
    val epgVodTitle: String
    val epgVodMessage: String
    val epgWatchLive: String
    val epgWatchVod: String
    val groupsHomeTitle: String

    // Hidden content
    val hideMenuTitle: String
    val hideItem: String
    val hideCategory: String
    val hiddenToast: String
    val hiddenFilterEntry: String
    val hiddenContentTitle: String
    val hiddenContentSubtitle: String
    val hiddenContentEmpty: String
    val hiddenContentNavHint: String
    val hiddenShow: String
    val hiddenUnhideAction: String
    val hiddenKindItem: String
    val hiddenKindCategory: String
    val hiddenScopeLive: String
    val hiddenScopeMovies: String
    val hiddenScopeSeries: String
    val hiddenUnhideAll: String
    val hiddenUnhideAllBody: String
    val hiddenChangePin: String
    /**
     * The PIN flow has separate title and body texts for enter, setup, confirm and reset, with two
     * reset bodies for with and without an account, so a caller picks the body that matches the
     * account state.
     */
    val hiddenPinEnterTitle: String
    val hiddenPinEnterBody: String
    val hiddenPinSetupTitle: String
    val hiddenPinSetupBody: String
    val hiddenPinConfirmTitle: String
    val hiddenPinConfirmBody: String
    val hiddenPinResetTitle: String
    val hiddenPinResetPasswordBody: String
    val hiddenPinResetNoAccountBody: String
    val hiddenPinForgot: String
    val hiddenPinVerify: String
    val hiddenPinResetConfirm: String
    val hiddenPinPasswordHint: String
    /**
     * Each PIN failure has its own text: wrong PIN, mismatch, wrong password, network error and
     * lockout. None takes a count or a wait time, so such numbers cannot appear inside these
     * texts.
     */
    val hiddenPinWrong: String
    val hiddenPinMismatch: String
    val hiddenPinPasswordWrong: String
    val hiddenPinNetworkError: String
    val hiddenPinLockedOut: String

    // Library (watchlist screen) and its filter drawer
    val libraryFilters: String
    val libraryRefresh: String
    val libraryClearSearch: String
    val libraryConnectServer: String
    val libraryTabWatchlists: String
    val libraryTabLists: String
    val libraryTabServers: String
    val libraryGroupSaved: String
    val libraryTraktCollection: String
    val librarySimklPlan: String
    val librarySimklWatching: String
    val librarySimklCompleted: String
    val librarySimklHold: String
    val librarySimklDropped: String
    val librarySortLabel: String
    val librarySortRecentlyAdded: String
    val librarySortTitleAz: String
    val librarySortRating: String
    val librarySortNewest: String
    val librarySortOldest: String
    val libraryTypeLabel: String
    val libraryTypeAll: String
    val libraryTypeMovies: String
    val libraryTypeSeries: String
    val libraryEmpty: String
    val libraryEmptyBody: String
    val libraryNotLinked: String
    val libraryNotLinkedBody: String

    // VOD filter drawer
    val vodSortLabel: String
    val vodYearLabel: String
    val vodMinRatingLabel: String
    val vodAny: String
    /**
     * rating is an Int with no range enforced here, so the caller decides which thresholds to
     * offer and the implementation only builds the text around the number; vodAny above is the
     * separate text for no minimum.
     */
    fun vodRatingAtLeast(rating: Int): String
    val vodHidePosterlessLabel: String
    val vodOn: String
    val vodOff: String
    val vodCategorySortLabel: String
    val vodSortProvider: String
    val vodSortTitleAsc: String
    val vodCatSortSize: String
    val vodCatSortCustom: String
    val vodEditorReset: String
    val vodSortTitleDesc: String
    val vodYearRecent: String
    val vodYearOlder: String
    val vodLayoutLabel: String
    val vodCardSizeLabel: String
    val vodRatingStyleLabel: String
    val vodShowTitlesLabel: String
    val vodShowHeroLabel: String
    val vodCategoriesLabel: String
    val vodLayoutCarousel: String
    val vodLayoutGrid: String
    val vodLayoutWide: String
    val vodLayoutList: String
    val vodSizeSmall: String
    val vodSizeMedium: String
    val vodSizeLarge: String
    val vodRatingStar: String
    val vodRatingHidden: String
    val vodEmpty: String

    // Settings: EPG countries
    val epgCountries: String
    val epgCountriesSubtitle: String
    val epgCountriesLoading: String
    val epgCountriesAutomatic: String
    val epgCountriesSuggested: String
    val epgCountriesNavHint: String
    val epgSetupTitle: String
    val epgSetupBody: String
    val epgSetupYes: String
    val epgSetupNo: String

    // Settings: IPTV source info card
    val iptvInfoTitle: String
    val iptvInfoChecking: String
    val iptvInfoExpires: String
    val iptvInfoNoExpiry: String
    /**
     * Three members cover expiry: days left, expires today, and expired some days ago. The caller
     * picks one; the interface does not route days = 0 to iptvInfoExpiresToday or a negative count
     * to iptvInfoExpiredAgo, so days is expected to match the member chosen.
     */
    fun iptvInfoDaysLeft(days: Int): String
    val iptvInfoExpiresToday: String
    fun iptvInfoExpiredAgo(days: Int): String
    val iptvInfoConnections: String
    /**
     * active and max are both Int, active first, so swapping them compiles; for active = 1 and max
     * = 2, reversed arguments would report 2 of 1. Named arguments at the call site avoid that.
     */
    fun iptvInfoConnectionsValue(active: Int, max: Int): String
    val iptvInfoAccount: String
    val iptvInfoAccountTrial: String
    val iptvInfoAccountPaid: String
    val iptvInfoCreated: String
    val iptvInfoList: String
    val iptvInfoListValid: String
    val iptvInfoListUnknown: String
    val iptvInfoResponse: String
    val iptvInfoServer: String
    /**
     * One fixed text per source state; no member maps a state value to text, so a new state needs
     * a new member here and the caller's mapping must be extended to reach it.
     */
    val iptvInfoStateActive: String
    val iptvInfoStateReachable: String
    val iptvInfoStateUnreachable: String
    val iptvInfoStateExpired: String
    val iptvInfoStateDisabled: String
    val iptvInfoStateInvalid: String
    val iptvInfoStateUnknown: String

    // Settings: value labels
    val iptvLogoSourceEpg: String
    val iptvLogoSourceList: String
    /**
     * gb is a whole Int passed unchanged, so fractions are rounded by the caller; valueUnlimited
     * is the separate text for no limit, and the interface does not route any gb value to it.
     */
    fun valueSizeGb(gb: Int): String
    val valueUnlimited: String

    // Settings: network speed test
    val speedTestTitle: String
    val speedTestStart: String
    val speedTestStop: String
    val speedTestRetry: String
    val speedTestChangeServer: String
    val speedTestCapsFull: String
    val speedTestCapsDownOnly: String
    val speedTestDownload: String
    val speedTestUpload: String
    val speedTestPing: String
    val speedTestJitter: String
    val speedTestPacketLoss: String
    /**
     * received comes first and sent second, both Int, so swapping them compiles; for received = 98
     * and sent = 100, reversed arguments would report 100 received of 98 sent. The implementation
     * places both numbers and any loss share is computed elsewhere.
     */
    fun speedTestPackets(received: Int, sent: Int): String
    val speedTestDataUsed: String
    val speedTestUnavailable: String
    val speedTestPhaseIdle: String
    val speedTestPhaseInfo: String
    val speedTestPhaseLatency: String
    val speedTestPhaseDownload: String
    val speedTestPhaseUpload: String
    val speedTestPhasePacketLoss: String
    val speedTestPhaseDone: String
    val speedTestPhaseFailed: String
    val speedTestTypeWifi: String
    val speedTestTypeEthernet: String
    val speedTestTypeCellular: String
    val speedTestTypeVpn: String
    val speedTestTypeOther: String
    val speedTestTypeNone: String

    // Onboarding: step titles and buttons
    val onbLanguageTitle: String
    val onbLanguageSubtitle: String
    val onbProfileTitle: String
    val onbProfileSubtitle: String
    val onbThemeTitle: String
    val onbThemeSubtitle: String
    val onbLayoutTitle: String
    val onbLayoutSubtitle: String
    val onbWatchTitle: String
    val onbWatchSubtitle: String
    val onbFeaturesTitle: String
    val onbFeaturesSubtitle: String
    val onbIptvTitle: String
    val onbIptvSubtitle: String
    val onbEpgTitle: String
    val onbEpgSubtitle: String
    val onbAddonsTitle: String
    val onbAddonsBody: String
    val onbHomeTitle: String
    val onbHomeSubtitle: String
    val onbAccountsTitle: String
    val onbAccountsSubtitle: String
    val onbExtrasTitle: String
    val onbExtrasSubtitle: String
    val onbBack: String
    val onbNext: String
    val onbSkipAndFinish: String
    val onbSaveAndFinish: String
    val onbRecommended: String

    // Onboarding: language, profile, theme, layout, playback
    val onbAppLanguageLabel: String
    val onbContentLanguageLabel: String
    val onbMore: String
    val onbProfileNameLabel: String
    val onbProfileNameHint: String
    val onbAvatarLabel: String
    /**
     * Display name of an AppThemes palette id; an unknown id is shown as it is.
     */
    fun themeName(id: String): String
    val onbLayoutPoster: String
    val onbLayoutLandscape: String
    val onbSubtitleLabel: String
    val onbSubtitleAuto: String
    val onbSubtitleOn: String
    val onbSubtitleOff: String
    val onbAudioLabel: String
    val onbAudioOriginal: String
    val onbQualityLabel: String
    val onbQualityUnlimited: String
    val onbDolbyLabel: String

    // Onboarding: features
    val onbFeatureIptv: String
    val onbFeatureIptvCaption: String
    val onbFeatureAddons: String
    val onbFeatureAddonsCaption: String
    val onbFeatureHomeServer: String
    val onbFeatureHomeServerCaption: String
    val onbFeatureAccounts: String
    val onbFeatureAccountsCaption: String
    val onbFeatureConfigured: String
    /**
     * selected and total are both Int, selected first, so swapping them compiles; for selected = 2
     * and total = 4 the implementation builds the text with both numbers in its own order.
     */
    fun onbFeatureCount(selected: Int, total: Int): String

    // Onboarding: IPTV
    val onbIptvPhone: String
    val onbIptvPhoneCaption: String
    val onbIptvM3u: String
    val onbIptvM3uCaption: String
    val onbIptvM3uUrl: String
    val onbIptvXtream: String
    val onbIptvXtreamCaption: String
    val onbIptvXtreamServer: String
    val onbIptvStalker: String
    val onbIptvStalkerCaption: String
    val onbIptvFile: String
    val onbIptvFileCaption: String
    val onbIptvGuestPhone: String
    val onbIptvSources: String
    val onbIptvNone: String
    val onbIptvLoading: String
    val onbIptvLoadFailed: String
    /**
     * count is passed unchanged, including zero; onbIptvNone and onbIptvLoadFailed are separate
     * members, so the caller picks between them and this one.
     */
    fun onbIptvLoaded(count: Int): String
    val onbInvalidSource: String
    /**
     * This is a fixed text with no number, so the playlist limit itself cannot be inserted; any
     * limit shown to the user appears beside it.
     */
    val iptvExtraPlaylistLimit: String
    val iptvLocalFileUnavailable: String
    /**
     * Hint under an IPTV notice while no channels have loaded: the provider's address may be
     * blocked, so it names the DNS choices the settings offer (valueDns* texts).
     */
    fun onbCnameOptions(): String

    // Onboarding: EPG
    val onbEpgAuto: String
    val onbEpgAutoCaption: String
    val onbEpgSemi: String
    /**
     * country arrives as a String already chosen by the caller, so the implementation only places
     * it in the caption and does not look up or translate it.
     */
    fun onbEpgSemiCaption(country: String): String
    val onbEpgManual: String
    val onbEpgManualCaption: String
    fun onbEpgManualSelected(count: Int): String
    val onbEpgCurrent: String

    // Onboarding: addons
    val onbAddonsScan: String
    /**
     * addons and catalogs are both Int, addons first; reversing them compiles, so a call with
     * addons = 3 and catalogs = 20 must keep that order or the text swaps the two counts.
     */
    fun onbAddonsCount(addons: Int, catalogs: Int): String
    val onbAddonsGuest: String
    val onbAddonsAddLink: String
    val onbAddonsAddLinkCaption: String
    fun onbAddonsAdded(name: String): String

    // Onboarding: home server
    val onbHomeKindLabel: String
    val onbHomeCode: String
    val onbHomeCodeCaption: String
    val onbHomePlexCaption: String
    val onbHomePassword: String
    val onbHomePasswordCaption: String
    val onbHomeConnected: String
    val onbHomeOpenPlayer: String
    val homeServerCodeUrlTitle: String
    val homeServerCodeConnected: String
    val homeServerCodeExpired: String
    val homeServerLoginFailed: String
    val homeServerLoginProfile: String
    val homeServerLoginPin: String
    /**
     * homeServerLimit is a fixed text, so no limit number passes through it; the surrounding
     * homeServer members cover code sign-in, login, profile, PIN and no-servers states, each as
     * its own text.
     */
    val homeServerLimit: String
    val homeServerNoServers: String

    // Onboarding: accounts
    val onbTmdbCaption: String
    val onbTraktCaption: String
    val onbSimklCaption: String
    val onbConnect: String
    val onbConnected: String
    val onbAccountFailed: String
    /**
     * player is a String passed unchanged, so the implementation only places the player name in
     * the sentence.
     */
    fun onbAccountCompatible(player: String): String
    val onbCodeLabel: String

    // Onboarding: extras
    val onbExtraSpoiler: String
    val onbExtraSpoilerCaption: String
    val onbExtraNextEpisode: String
    val onbExtraNextEpisodeCaption: String
    val onbExtraBestSource: String
    val onbExtraBestSourceCaption: String
    val onbExtraTrailers: String
    val onbExtraTrailersCaption: String
    val onbExtraTrailerSound: String
    val onbExtraTrailerSoundCaption: String
    val onbExtraFrameRate: String
    val onbExtraFrameRateCaption: String
    val onbExtraAiSubtitles: String
    val onbExtraAiSubtitlesCaption: String
    val onbExtraSmoothScroll: String
    val onbExtraSmoothScrollCaption: String
    val onbExtraOled: String
    val onbExtraOledCaption: String
    val onbExtraDolbyCaption: String
    val onbExtraSpecials: String
    val onbExtraSpecialsCaption: String
    val onbExtraCleanSubs: String
    val onbExtraCleanSubsCaption: String

    // Onboarding: welcome, sign-in, restore and finish
    val onbWelcomeTitle: String
    val onbWelcomeSubtitle: String
    val onbContinueAsGuest: String
    val onbQrTitle: String
    /**
     * The email check has four texts: checking, registered, new and unknown; the interface does
     * not derive one from another, so the caller reads the one matching the result of its check.
     */
    val onbEmailChecking: String
    val onbEmailRegistered: String
    val onbEmailNew: String
    val onbEmailUnknown: String
    /**
     * Show and hide password are separate members, so a toggle must read whichever matches the
     * field's current state.
     */
    val onbShowPassword: String
    val onbHidePassword: String
    val onbForgotPassword: String
    val onbInvalidEmail: String
    /**
     * This text takes no number, so a minimum length cannot be placed inside it; if the rule
     * changes, each implementation's wording has to be updated by hand.
     */
    val onbPasswordTooShort: String
    val onbAccountBlocked: String
    val onbAccountSuspended: String
    val onbResetSent: String
    val onbGoogleUnavailable: String
    val onbGoogleFailed: String
    val onbRestoreTitle: String
    val onbRestoreSubtitle: String
    val onbStartFresh: String
    val onbFinishTitle: String
    val onbFinishSubtitle: String
    val onbFinishButton: String
}
