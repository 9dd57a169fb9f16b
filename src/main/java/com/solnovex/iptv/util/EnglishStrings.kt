/*
 * Supplies the English wording for all interface text that screens read through the Strings
 * contract, as one Kotlin object in which each member overrides a member declared there. Plain
 * labels are String constants, fixed once when the object is first initialized. Parameterized
 * labels are functions that build their text from arguments at call time with string templates. A
 * handful of them choose wording by value: singular versus plural, zero meaning manual, or an
 * unknown theme id falling back to itself. Two properties hold format placeholders that must be
 * filled by the reader, and one function builds a sentence from three DNS captions defined in this
 * object.
 */
package com.solnovex.iptv.util

/**
 * English translations for every key in [Strings].
 */
object EnglishStrings : Strings {
    // Sidebar / section names
    override val home = "Home"
    override val search = "Search"
    override val watchlist = "Watchlist"
    /**
     * tv and uiModeTv further down both hold "TV" but are separate members, so editing one never
     * changes the other; text that looks duplicated must be changed at every member that should
     * show it.
     */
    override val tv = "TV"
    override val vod = "VOD"
    /**
     * vodSeries shares its text with iptvGenreSeries and libraryTypeSeries, yet each is its own
     * member, so rewording this one leaves the others as they are.
     */
    override val vodSeries = "Series"
    override val vodMovies = "Movies"
    override val otherCategory = "Other"
    override val settings = "Settings"
    override val general = "General"
    override val iptv = "IPTV"
    override val catalogs = "Catalogs"
    override val addons = "Addons"
    override val accounts = "Accounts"
    override val profilesSection = "Profiles"
    override val languageSection = "Language"
    override val subtitlesSection = "Subtitles"
    override val aiSubtitlesSection = "AI Subtitles"
    override val homeServerSection = "Home Server"
    /**
     * Each setting row in this block is a title member plus a ...Subtitle member with the same
     * stem, for example aiSubtitlesModel and aiSubtitlesModelSubtitle; adding a row means
     * declaring both in Strings first, because override does not compile without a matching member
     * there.
     */
    override val aiSubtitlesEnabled = "AI Subtitle Translation"
    override val aiSubtitlesEnabledSubtitle = "Translate and clean up subtitles using AI"
    override val aiSubtitlesAutoSelect = "Auto-Translate"
    override val aiSubtitlesAutoSelectSubtitle = "Automatically translate into the app language"
    override val aiSubtitlesModel = "AI Provider"
    override val aiSubtitlesModelSubtitle = "Which AI model handles the translation"
    override val aiSubtitlesApiKey = "API Key"
    override val aiSubtitlesApiKeySubtitle = "Your API key for the selected provider"
    /**
     * aiSubtitlesApiKeySet and aiSubtitlesApiKeyNotSet are status words only; no member of this
     * object holds or shows a key.
     */
    override val aiSubtitlesApiKeySet = "Set"
    override val aiSubtitlesApiKeyNotSet = "Not set"
    override val aiSubtitlesRemoveHearingImpaired = "Remove Hearing-Impaired Tags"
    /**
     * The square brackets and parentheses are literal characters; inside a Kotlin string only a
     * dollar sign followed by a name or a brace starts a template, so this text needs no escaping.
     */
    override val aiSubtitlesRemoveHearingImpairedSubtitle = "Strip [MUSIC]/(sound) style tags from subtitles"
    override val aiSubtitlesApiKeyDialogTitle = "AI Subtitle API Key"
    override val aiSubtitlesApiKeyDialogHint = "Paste your API key"
    override val homeServerKind = "Server Type"
    override val homeServerKindSubtitle = "Jellyfin, Emby, or Plex"
    /**
     * homeServerConnect and homeServerDisconnect are action words, while homeServerConnected and
     * homeServerNotConnected below are state words; this object keeps no connection state and only
     * offers the four texts.
     */
    override val homeServerConnect = "Connect"
    override val homeServerConnectSubtitle = "Sign in to your home media server"
    override val homeServerDisconnect = "Disconnect"
    override val homeServerConnected = "Connected"
    override val homeServerNotConnected = "Not connected"
    override val homeServerTestConnection = "Test Connection"
    override val homeServerTestConnectionSubtitle = "Verify the server is reachable"
    override val homeServerRefreshLibraries = "Refresh Libraries"
    override val homeServerRefreshLibrariesSubtitle = "Reload movies and shows from the server"
    override val homeServerDialogTitle = "Connect Home Server"
    override val homeServerUrlHint = "Server URL (http://192.168.1.10:8096)"
    override val homeServerUsernameHint = "Username"
    override val homeServerPasswordHint = "Password"
    override val homeServerConnecting = "Connecting..."
    override val homeServerConnectSuccess = "Connected successfully"
    override val homeServerConnectFailed = "Connection failed"
    /**
     * This is a format pattern rather than a function: the %d must be replaced, for example
     * String.format(homeServerLibraryCount, 42) gives "42 items". Shown raw, it displays the
     * literal %d, and passing a non-integer for %d makes the formatter throw.
     */
    override val homeServerLibraryCount = "%d items"

    // Settings sidebar groups (left rail)
    override val settingsSidebarGroupProfile = "Profile"
    /**
     * settingsSidebarGroupPlayback and playback below both read "Playback" but are distinct
     * members, so the rail group and the section heading can be reworded independently.
     */
    override val settingsSidebarGroupPlayback = "Playback"
    override val settingsSidebarGroupSources = "Sources"
    override val settingsSidebarGroupSystem = "System"

    override val languageAndSubtitles = "Language & Subtitles"
    override val playback = "Playback"
    override val interfaceGroup = "Interface"
    override val network = "Network"

    override val appLanguage = "App Language"
    override val appLanguageSubtitle = "Interface language for menus and labels"
    override val contentLanguage = "Content Language"
    override val contentLanguageSubtitle = "Titles, descriptions and metadata"
    override val defaultSubtitle = "Default Subtitle"
    override val defaultSubtitleSubtitle = "Auto-select subtitle language"
    override val defaultAudio = "Default Audio"
    override val defaultAudioSubtitle = "Preferred audio track"
    /**
     * The option captions for the subtitle size, color, style, position and font rows are separate
     * members further down, under the valueSiz, valueColor, valueSubStyle, valueSubOffset and
     * valueSubFont prefixes.
     */
    override val subtitleSize = "Subtitle Size"
    override val subtitleSizeSubtitle = "Text size for subtitles"
    override val subtitleColor = "Subtitle Color"
    override val subtitleColorSubtitle = "Text color for subtitles"
    override val subtitleStyle = "Subtitle Style"
    override val subtitleStyleSubtitle = "Bold, normal, or background box"
    /**
     * The member is named Offset but its text says Position; search by member name, not by the
     * visible words, when tracing where it is used.
     */
    override val subtitleOffset = "Subtitle Position"
    override val subtitleOffsetSubtitle = "Vertical position on screen"
    override val subtitleStylized = "Stylized Outline"
    override val subtitleStylizedSubtitle = "Adds an outline/shadow for readability"
    override val subtitleFont = "Subtitle Font"
    override val subtitleFontSubtitle = "Typeface used for subtitles"
    override val dolbyVisionCompat = "Dolby Vision Compatibility"
    override val dolbyVisionCompatSubtitle = "Prefer HDR10 sources when this device can't decode Dolby Vision"
    override val showLoadingStats = "Loading Stats"
    override val showLoadingStatsSubtitle = "Show source, speed and buffer details while a stream loads"
    override val secondarySubtitle = "Secondary Subtitle"
    override val secondarySubtitleSubtitle = "A second subtitle language shown with the first"
    override val filterSubtitlesByLanguage = "Filter Subtitles by Language"
    override val filterSubtitlesByLanguageSubtitle = "List only subtitles in your default and secondary languages"
    /**
     * User-Agent is the standard HTTP request header name; this member only labels the setting and
     * sets no header itself.
     */
    override val customUserAgent = "Custom User-Agent"
    override val customUserAgentSubtitle = "Set a custom browser identity for some IPTV providers"
    override val trailerSoundEnabled = "Trailer Sound"
    override val trailerSoundEnabledSubtitle = "Play trailer sound automatically on the Home screen"
    override val trailerDelay = "Trailer Delay"
    override val trailerDelaySubtitle = "How long to wait before a trailer starts playing"
    override val showBudget = "Show Budget"
    override val showBudgetSubtitle = "Show the production budget on the details screen"
    override val spoilerBlur = "Spoiler Blur"
    override val spoilerBlurSubtitle = "Blur descriptions of episodes you haven't watched yet"
    override val includeSpecials = "Include Specials"
    override val includeSpecialsSubtitle = "Show Season 0 special episodes in episode lists"
    override val qualityFilterPreset = "Quality Filter"
    override val qualityFilterPresetSubtitle = "Pre-filter stream sources by quality"
    /**
     * oledBlackBackgroundSubtitle and onbExtraOledCaption near the end hold identical text as
     * separate members, so the settings row and the onboarding extra can diverge.
     */
    override val oledBlackBackground = "OLED Black Background"
    override val oledBlackBackgroundSubtitle = "Use true black backgrounds to save power and deepen contrast"
    /**
     * The accent set has eight entries from White to Violet and overlaps in wording with the
     * subtitle color values further down (valueColorWhite and others), but no member is shared
     * between the two sets.
     */
    override val accentColor = "Accent Color"
    override val accentColorSubtitle = "Choose the app's focus and accent color"
    override val accentColorWhite = "White"
    override val accentColorRed = "Red"
    override val accentColorOrange = "Orange"
    override val accentColorYellow = "Yellow"
    override val accentColorGreen = "Green"
    override val accentColorBlue = "Blue"
    override val accentColorIndigo = "Indigo"
    override val accentColorViolet = "Violet"
    override val smoothScrolling = "Smooth Scrolling"
    override val smoothScrollingSubtitle = "Use smoother scrolling animations in lists"
    override val blockAds = "Block Ads"
    override val blockAdsSubtitle = "Ad-free available with a premium plan (coming soon)"

    // IPTV genre labels
    override val iptvGenreSports = "Sports"
    /**
     * Genre labels are display words only; nothing in this object maps a channel or a group to a
     * genre. iptvGenreMovies and iptvGenreSeries repeat other labels' text but stay separate
     * members.
     */
    override val iptvGenreMovies = "Movies"
    override val iptvGenreNews = "News"
    override val iptvGenreKids = "Kids"
    override val iptvGenreDocumentary = "Documentary"
    override val iptvGenreMusic = "Music"
    override val iptvGenreAction = "Action"
    override val iptvGenreRomance = "Romance"
    override val iptvGenreDrama = "Drama"
    override val iptvGenreSciFi = "Sci-Fi"
    override val iptvGenreFantasy = "Fantasy"
    override val iptvGenreHorror = "Horror"
    override val iptvGenreAnimation = "Animation"
    override val iptvGenreWar = "War"
    override val iptvGenreHistory = "History"
    override val iptvGenreAdventure = "Adventure"
    override val iptvGenreWestern = "Western"
    override val iptvGenreReligious = "Religious"
    override val iptvGenreEntertainment = "Entertainment"
    override val iptvGenreSeries = "Series"
    override val iptvGenreEducation = "Education"
    override val iptvGenreComedy = "Comedy"
    override val iptvGenreCulture = "Culture"
    override val iptvGenreLifestyle = "Lifestyle"
    override val iptvGenreBusiness = "Business"
    override val iptvGenreClassic = "Classic"
    override val iptvGenreOutdoor = "Outdoor"
    override val iptvGenreTravel = "Travel"
    override val iptvGenreFamily = "Family"
    override val iptvGenreCooking = "Cooking"
    override val iptvGenreAuto = "Auto"
    override val iptvGenreWeather = "Weather"
    override val iptvGenreScience = "Science"
    override val iptvGenreShop = "Shop"

    // IPTV All Channels filter panel
    override val allChannelsGlobalSuffix = " · Global"
    /**
     * The three section headings are stored already in capitals; the casing comes from the text
     * itself, not from any transform in this object.
     */
    override val allChannelsSectionQuality = "QUALITY"
    override val allChannelsSectionCountries = "COUNTRIES"
    override val allChannelsSectionCategories = "CATEGORIES"
    /**
     * The filter-panel heading above covers only the three section titles; from here on the
     * members are account sync and playback setting rows, each again a title plus subtitle pair.
     */
    override val simklSubtitle = "Track watchlist and watched history on SIMKL"
    override val simklSyncTitle = "SIMKL Sync"
    override val simklSyncSubtitle = "Also push watchlist and watched activity to SIMKL"
    override val autoPlayNext = "Auto-Play Next"
    override val autoPlayNextSubtitle = "Start next episode automatically"
    override val autoPlaySingleSource = "Auto-Play Single Source"
    override val autoPlaySingleSourceSubtitle = "Skip source picker with one source"
    override val autoPlayMinQuality = "Auto-Play Min Quality"
    override val autoPlayMinQualitySubtitle = "Min quality for auto-play"
    override val trailerAutoPlay = "Trailer Auto-Play"
    override val trailerAutoPlaySubtitle = "Play trailers in hero banner"
    override val matchFrameRate = "Match Frame Rate"
    /**
     * The subtitle spells out the three modes in prose; the option captions themselves are
     * valueFrameRateOff, valueFrameRateSeamless and valueFrameRateAlways further down, and their
     * wording need not match this list.
     */
    override val matchFrameRateSubtitle = "Off, Seamless, or Always"
    override val volumeBoost = "Volume Boost"
    /**
     * LoudnessEnhancer is the Android audio effect class that the text names; this member holds
     * wording only and applies no effect.
     */
    override val volumeBoostSubtitle = "Amplify quiet sources (via system LoudnessEnhancer)"
    override val cardLayout = "Card Layout"
    override val cardLayoutSubtitle = "Landscape or poster cards"
    override val uiMode = "UI Mode"
    /**
     * Lists three forced modes; a fourth caption, uiModeAuto, exists among the values below but is
     * not named here.
     */
    override val uiModeSubtitle = "Force TV, Tablet, or Phone"
    override val skipProfileSelection = "Skip Profile Selection"
    override val skipProfileSelectionSubtitle = "Auto-load last used profile"
    override val clockFormat = "Clock Format"
    override val clockFormatSubtitle = "Choose 12-hour or 24-hour time"
    override val dnsProvider = "DNS Provider"
    override val dnsProviderSubtitle = "Resolve API and stream requests"

    // Settings values
    override val uiModeTv = "TV"
    override val uiModeTablet = "Tablet"
    override val uiModePhone = "Phone"
    override val uiModeAuto = "Auto"
    override val valueClock12Hour = "12-hour"
    override val valueClock24Hour = "24-hour"
    /**
     * The valueSiz prefix is used as it stands; override binds by exact name, so renaming these
     * four in this object alone stops them compiling.
     */
    override val valueSizSmall = "Small"
    override val valueSizMedium = "Medium"
    override val valueSizLarge = "Large"
    override val valueSizExtraLarge = "Extra Large"
    override val valueColorWhite = "White"
    override val valueColorYellow = "Yellow"
    override val valueColorGreen = "Green"
    override val valueColorCyan = "Cyan"
    override val valueSubStyleBold = "Bold"
    override val valueSubStyleNormal = "Normal"
    override val valueSubStyleBackground = "Background box"
    override val valueSubOffsetBottom = "Bottom"
    override val valueSubOffsetLow = "Low"
    override val valueSubOffsetMedium = "Medium"
    override val valueSubOffsetHigh = "High"
    override val valueSubFontDefault = "Default"
    override val valueSubFontSansSerif = "Sans Serif"
    override val valueSubFontSerif = "Serif"
    override val valueSubFontMonospace = "Monospace"
    override val valueFrameRateOff = "Off"
    override val valueFrameRateSeamless = "Seamless Only"
    override val valueFrameRateAlways = "Always"
    override val valueCardLandscape = "Landscape"
    override val valueCardPoster = "Poster"
    override val valueQualityAny = "Any"
    /**
     * These DNS captions, apart from valueDnsSystem, are read again inside onbCnameOptions near
     * the end, so rewording any of the other three here also changes that sentence.
     */
    override val valueDnsSystem = "System DNS"
    override val valueDnsCloudflare = "Cloudflare"
    override val valueDnsGoogle = "Google"
    override val valueDnsAdguard = "AdGuard"

    // Playlist section
    override val playlist = "Playlist"
    /**
     * There are two subtitles for the playlist row: this one for the unset case and
     * playlistSubtitleConfigured for the configured case. M3U and Xtream are literal words here
     * and trigger nothing.
     */
    override val playlistSubtitleNotSet = "Set M3U URL (or Xtream host/user/pass) and optional EPG URL"
    override val playlistSubtitleConfigured = "Playlist configured"
    /**
     * Short value tags in this and the following settings blocks are written in capitals in the
     * text itself, such as NOT SET, LOADING, EMPTY and ADD.
     */
    override val playlistValueNotSet = "NOT SET"
    /**
     * Builds the compact channel count with a template: playlistValueChannels(12) returns "12 CH".
     * The count is inserted unchanged, so 0 gives "0 CH", and no singular form exists.
     */
    override fun playlistValueChannels(count: Int): String = "$count CH"

    // Refresh IPTV
    override val refreshIptvData = "Refresh IPTV Data"
    /**
     * Three subtitles cover the refresh row: one while loading, one for a plain reload, and one
     * whose wording adds the EPG. refreshIptvValueLoading and refreshIptvValueRefresh are the
     * matching value tags.
     */
    override val refreshIptvSubtitleLoading = "Refreshing channels and EPG..."
    override val refreshIptvSubtitleReload = "Reload playlist now"
    override val refreshIptvSubtitleReloadWithEpg = "Reload playlist and EPG now"
    override val refreshIptvValueLoading = "LOADING"
    override val refreshIptvValueRefresh = "REFRESH"

    // Delete M3U
    override val deleteM3uPlaylist = "Delete M3U Playlist"
    /**
     * The Empty subtitle and value tag describe the row with nothing configured; the Remove
     * subtitle and Delete tag describe it with a playlist present.
     */
    override val deleteM3uSubtitleEmpty = "No playlist configured"
    override val deleteM3uSubtitleRemove = "Remove M3U, EPG and favorites"
    override val deleteM3uValueEmpty = "EMPTY"
    override val deleteM3uValueDelete = "DELETE"

    // Stalker Portal
    override val stalkerPortalMac = "Stalker Portal (MAC)"
    override val stalkerPortal = "Stalker Portal"
    override val stalkerNotConfigured = "Not configured"
    override val stalkerValueAdd = "ADD"
    override val stalkerValueEdit = "EDIT"

    // Catalogs
    override val catalogsInfo = "Trakt/MDBList URLs can be added manually. Addon catalogs appear automatically."
    /**
     * addCatalog and addCatalogTitle in the dialogs block hold the same words for a settings row
     * and a dialog heading; addCatalogValueAdd is the capitalized tag.
     */
    override val addCatalog = "Add Catalog"
    override val addCatalogSubtitle = "Import a Trakt or MDBList catalog URL"
    override val addCatalogValueAdd = "ADD"
    override val discoverAnime = "Anime"
    override val discoverCatalogs = "Discover Catalogs"
    override val discoverCatalogsSubtitle = "Search public Trakt & MDBList lists"
    override val discoverCertification = "Certification"
    override val discoverHideWatched = "Hide Watched"
    override val discoverSortPopularity = "Popularity"
    override val discoverCatalogsSearchPlaceholder = "Search by name..."
    /**
     * discoverCatalogsAdd and discoverCatalogsAdded are a pair: the action before a list is added
     * and the state word after.
     */
    override val discoverCatalogsEmpty = "No lists found"
    override val discoverCatalogsAdd = "Add"
    override val discoverCatalogsAdded = "Added"
    /**
     * The parentheses are part of the text, so code that wraps this label in parentheses again
     * would show them twice.
     */
    override val builtIn = "(Built-in)"
    override val preinstalledCatalog = "Preinstalled catalog"
    override val customCatalog = "Custom catalog"

    // Addons
    override val manageAddons = "Manage Addons"
    override val addonsInfo = "Installed addons extend streaming sources, subtitles and catalogs."
    override val noAddonsInstalled = "No addons installed"
    override val cloudstreamRepositories = "CloudStream Repositories"
    /**
     * The info line describes two steps in order: adding a repository, then installing from its
     * index. This object only words the order and enforces nothing.
     */
    override val cloudstreamRepositoriesInfo = "Add a repository, then install plugins from its index."
    override val noCloudstreamRepositories = "No CloudStream repositories added"
    override val addCustomAddon = "Add Custom Addon"
    override val addCloudstreamRepository = "Add CloudStream Repository"
    override val browsePlugins = "Browse Plugins"
    override val deleteAddon = "Delete addon"
    override val removeRepository = "Remove repository"
    /**
     * States a build restriction in words only; nothing here checks which build is running.
     */
    override val cloudstreamSideloadOnly = "CloudStream repositories are available only in the sideload build"

    // Accounts
    override val linkedAccounts = "Linked Accounts"
    override val gCloud = "G-Cloud"
    override val gCloudSubtitle = "Optional account for syncing profiles, addons, catalogs and IPTV settings"
    override val traktTv = "Trakt.tv"
    override val traktTvSubtitle = "Sync watch history, progress, and watchlist"
    override val switchProfile = "Switch Profile"
    override val switchProfileSubtitle = "Change to a different user profile"
    override val switchProfileAction = "SWITCH"
    override val connected = "CONNECTED"
    override val connect = "CONNECT"
    /**
     * enterCode ends in a colon and needs the code shown after it, while codeLabel further down
     * builds "Code: " plus the code in one call; they are two separate ways to show a code.
     */
    override val enterCode = "Enter code:"
    /**
     * The instruction in parentheses is part of the same string and names the OK key; no key
     * handling happens here.
     */
    override val waitingForAuthorization = "Waiting for authorization... (Press OK to cancel)"

    // Dialogs
    override val addAddon = "Add Addon"
    /**
     * Same words as addCloudstreamRepository in the addons block, but this member sits under the
     * dialogs heading, so the two can be worded apart.
     */
    override val addCloudstreamRepositoryTitle = "Add CloudStream Repository"
    override val url = "URL"
    override val cloudstreamRepositoryUrl = "Repository URL"
    override val configureIptv = "Configure IPTV"
    override val m3uUrlOrXtreamHost = "M3U URL or Xtream Host"
    /**
     * The placeholders in this dialog are hint text showing the expected shape of each field; the
     * Optional markers in the Xtream labels are words, not validation.
     */
    override val m3uUrlPlaceholder = "https://provider.host:port"
    override val xtreamUsername = "Xtream Username (Optional)"
    override val xtreamUsernamePlaceholder = "username"
    override val xtreamPassword = "Xtream Password (Optional)"
    override val xtreamPasswordPlaceholder = "password"
    override val epgUrlOptional = "EPG URL (Optional)"
    /**
     * The text speaks of deriving an EPG address for Xtream; nothing in this object derives
     * anything, it only holds the wording.
     */
    override val epgUrlPlaceholder = "Leave empty to auto-derive for Xtream"
    override val stalkerPortalTitle = "Stalker Portal"
    override val portalUrl = "Portal URL"
    override val portalUrlPlaceholder = "http://portal.example.com"
    override val macAddress = "MAC Address"
    override val macAddressPlaceholder = "00:1A:79:XX:XX:XX"
    override val addCatalogTitle = "Add Catalog"
    override val catalogUrl = "Catalog URL"
    override val renameCatalog = "Rename Catalog"
    override val title = "Title"
    override val defaultSubtitlesTitle = "Default Subtitles"
    override val defaultAudioTitle = "Default Audio"
    override val dnsProviderTitle = "DNS Provider"
    override val contentLanguageTitle = "Content Language"

    // Auth
    override val gCloudSignIn = "G-Cloud Sign-in"
    override val email = "Email"
    override val password = "Password"
    override val cancel = "Cancel"
    override val signIn = "Sign In"
    override val create = "Create"
    override val signInDescription = "Enter your email and password to sign in."
    override val signInTip = "Tip: Use TV keyboard. D-pad to navigate."
    override val gCloudPairing = "G-Cloud Pairing"
    override val signInToLink = "Sign in with your email and password to link this device."
    override val scanQrToLink = "Scan this QR code to sign in and link this TV."
    override val waitingForApproval = "Waiting for approval..."
    override val useEmailPassword = "Use Email & Password"
    /**
     * The Tv variants sit beside each phone wording. The email variant swaps the ampersand for a
     * slash, while both Google wordings are identical; either one can change without affecting the
     * other.
     */
    override val useEmailPasswordTv = "Use Email/Password"
    override val useGoogleAccount = "Use Google Account"
    override val useGoogleAccountTv = "Use Google Account"

    // G-Cloud link screen
    override val linkYourDevice = "Link Your Device"
    override val scanQrToConnect = "Scan the QR code with your phone to securely connect your account"
    override val signInToConnect = "Sign in with your email and password to securely connect this device"
    override val securePairing = "Secure pairing via Nimbra Cloud"
    override val waitingForPhone = "Waiting for confirmation from your phone…"
    override val deviceLinkedSuccess = "Device successfully linked!"

    // Updates
    override val downloadingUpdate = "Downloading update..."
    override val preparing = "Preparing..."
    override val close = "Close"
    override val ignore = "Ignore"
    override val install = "Install"
    override val download = "Download"
    override val latest = "Latest"
    override val allowUnknownSources = "Allow Unknown Sources"
    /**
     * Unknown sources refers to the Android permission that lets an app install APK files it has
     * downloaded; openSettings below is a separate button label.
     */
    override val allowUnknownSourcesDescription = "Allow installs from unknown sources for Nimbra IPTV so the downloaded update APK can be installed."
    override val openSettings = "Open Settings"
    override val pasteFromClipboard = "Paste from Clipboard"
    override val paste = "Paste"
    override val confirm = "Confirm"
    /**
     * The bullet character separates two hints on one line; pressEnterToSelectPicker keeps only
     * the first half.
     */
    override val pressEnterToSelect = "Press Enter to select • Navigate with D-pad"
    override val useDpadToMove = "Use D-pad to move, press OK to edit a field"
    override val tapFieldToEdit = "Tap a field to edit, tap Confirm when done"
    override val okEditSelectBack = "OK: edit/select • Back: close keyboard first"
    override val pressEnterToSelectPicker = "Press Enter to select"

    // Errors/empty states
    override val unableToLoadContent = "Unable to load content"
    override val pleaseCheckConnection = "Please check your connection"
    override val retry = "Retry"

    // Details
    override val inCinema = "In Cinema"
    override val live = "LIVE"
    override val play = "Play"
    override val details = "Details"
    override val includedWithPrime = "Included with Prime"
    override val noDescriptionAvailable = "No description available."
    override val sources = "Sources"
    override val trailer = "Trailer"
    override val watched = "Watched"
    override val markWatched = "Mark Watched"

    // TV series
    override val seasons = "Seasons"
    override val episodes = "Episodes"
    override val cast = "Cast"
    override val moreLikeThis = "More Like This"
    override val reviews = "Reviews"
    override val ongoing = "ONGOING"
    override val noEpisodeSynopsis = "No episode synopsis available."

    // Episode list
    override val debridTorrentPending = "This debrid torrent is still being downloaded. Try another source or wait a bit."

    // Sources
    override val allSources = "All sources"
    /**
     * Heading words for the source picker; filterBySource is already in capitals, while the others
     * use title or sentence case.
     */
    override val selectSource = "Select Source"
    override val total = "Total"
    override val filterBySource = "FILTER BY SOURCE"
    override val availableSources = "Available Sources"
    override val findingSources = "Finding sources..."
    override val noStreamingAddons = "No Streaming Addons"
    override val noSourcesFound = "No sources found"
    /**
     * The \n escape puts a line break inside the message, splitting it into "Go to Settings →
     * Addons to add" and "a streaming addon"; the arrow is a literal Unicode character.
     */
    override val goToSettingsAddons = "Go to Settings → Addons to add\na streaming addon"
    override val tryAddingMoreAddons = "Try adding more addons"

    // Search & watchlist
    override val searchPlaceholder = "Search or discover... try \"top 10 horror movies\""
    override val allGenres = "All Genres"
    override val anyLanguage = "Any Language"
    override val myWatchlist = "MY WATCHLIST"
    override val watchlistEmpty = "Your watchlist is empty"
    override val watchlistEmptySubtitle = "Add movies and shows to watch later"

    // Profiles
    override val manageProfiles = "Manage Profiles"
    /**
     * The apostrophe needs no escape inside a double-quoted Kotlin string; the same holds for the
     * other contractions in this object.
     */
    override val whosWatching = "Who's watching?"
    override val addProfile = "Add Profile"
    override val done = "Done"
    override val connectToGCloud = "Connect to G-Cloud"
    override val editProfile = "Edit Profile"
    override val save = "Save"
    override val delete = "Delete"
    override val profileName = "Profile name"

    // Player
    override val skipIntro = "Skip Intro"
    override val skipRecap = "Skip Recap"
    override val skipEnding = "Skip Ending"
    override val skip = "Skip"
    override val nextEpisode = "Next Episode"
    override val subtitles = "Subtitles"
    override val audio = "Audio"
    override val audioTrack = "Audio Track"
    override val noAudioTracks = "No audio tracks available"
    override val pressBackToClose = "Press BACK to close"
    override val zoom = "Zoom"
    override val fill = "Fill"
    override val fit = "Fit"
    override val fetchingSubtitles = "Fetching subtitles..."
    override val loadingStreams = "Loading streams..."
    override val startingPlayback = "Starting playback..."
    override val newEpisodeBadge = "New Episode"
    override val subtitlesAndAudio = "Subtitles & Audio"
    /**
     * The 10s appears in both the member names and the texts of rewind10s and forward10s; the seek
     * length itself is not set here, so a different length means editing both texts.
     */
    override val rewind10s = "Rewind 10s"
    override val pause = "Pause"
    override val forward10s = "Forward 10s"
    override val volume = "Volume"
    override val muted = "Muted"
    override val addonSetupRequired = "Addon Setup Required"
    override val playbackError = "Playback Error"
    override val unknownError = "An unknown error occurred"
    override val addonExplanation = "Nimbra IPTV uses community streaming addons to find video sources. Without at least one streaming addon, content cannot be played."
    override val tryAgain = "TRY AGAIN"
    override val goBack = "GO BACK"
    override val loadingSources = "Loading sources..."
    override val findingBestStream = "Finding best quality stream..."
    /**
     * sourceNotStartRetries and sourceNotStartTimeout already end with their own advice, unlike
     * the five messages from codecNotSupported to sourceFailedToPlay, which end without a period.
     */
    override val sourceNotStartRetries = "Source did not start after retries/fallback. Try another source."
    override val sourceNotStartTimeout = "Source did not start in time. Try another source."
    override val codecNotSupported = "Codec not supported by this device"
    override val networkTimeout = "Network timeout while loading source"
    override val sourceServerRejected = "Source server rejected playback request"
    override val sourceFormatInvalid = "Source format is invalid or unsupported"
    override val sourceFailedToPlay = "Source failed to play"
    /**
     * Starts with a period and a space, so it reads as a tail: sourceFailedToPlay followed by it
     * gives "Source failed to play. Try another source." Shown alone, it begins with a stray
     * period.
     */
    override val tryAnotherSource = ". Try another source."
    /**
     * Starts with a space and no period, so it continues the sentence it follows: networkTimeout
     * followed by it gives "Network timeout while loading source during startup. Trying another
     * source may work."
     */
    override val tryAnotherSourceStartup = " during startup. Trying another source may work."

    // Audio / subtitle helpers
    override val mono = "Mono"
    override val stereo = "Stereo"
    override val subtitleNavHint = "← → Switch tabs • ↑↓ Navigate • BACK Close"
    override val unknownLanguage = "Unknown"
    override val setup = "Setup"
    override val error = "Error"

    // Content menu
    override val addToWatchlist = "Add to Watchlist"
    override val removeFromWatchlist = "Remove from Watchlist"
    override val markAsWatched = "Mark as Watched"
    override val markAsUnwatched = "Mark as Unwatched"
    override val viewDetails = "View Details"
    override val markSeasonWatched = "Mark Season Watched"
    override val pressBackToCancel = "Press Back to cancel"
    override val quickActions = "Quick Actions"
    override val removeContinueWatching = "Remove from Continue Watching"

    // Transitions / person / series / category
    override val upNext = "UP NEXT"
    override val playNow = "PLAY NOW"
    override val biography = "Biography"
    override val knownFor = "Known For"
    override val back = "Back"
    override val tvSeries = "TV Series"
    override val movie = "Movie"
    override val selected = "Selected"

    // TV / EPG
    override val now = "NOW"
    /**
     * NOW, NEXT and LATER are programme slot tags stored in capitals; next and later are plain
     * member names, so look for them as members of a Strings reference when tracing use.
     */
    override val next = "NEXT"
    override val later = "LATER"
    override val selectAChannel = "Select a channel"
    override val loadingChannels = "Loading channels..."
    override val noChannelsInGroup = "No channels in this group"
    override val noEpg = "No EPG"
    override val iptvNotConfigured = "IPTV is not configured"
    override val openSettingsAddM3u = "Open Settings and add your M3U URL."

    // Home rows
    override val myFavorites = "Favorites"
    override val continueWatching = "Continue Watching"
    override val favoriteTV = "Favorite TV"

    // VOD tab
    override val iptvVod = "IPTV VOD"
    /**
     * A message only; the rule that some catalogs cannot be removed is not checked anywhere in
     * this object.
     */
    override val catalogCannotBeRemoved = "This catalog cannot be removed"
    override val groupFavorite = "Favorite"
    override val groupUnfavorite = "Unfavorite"
    override val groupHide = "Hide Category"
    override val groupMoveUp = "Move Up"
    override val groupMoveDown = "Move Down"
    override val iptvPlaylistLabel = "Playlist Label"
    override val iptvPlaylistLabelSubtitle = "Label shown as section header in the category panel"
    override val iptvHideGlobalCategories = "Hide Global Categories"
    /**
     * The single quotes are literal characters; the word inside them is text only, and no matching
     * happens in this object.
     */
    override val iptvHideGlobalCategoriesSubtitle = "Hide categories whose name contains 'global'"
    override val iptvRefreshInterval = "Refresh Interval"
    override val iptvStartupChannel = "Startup Channel"
    /**
     * The parenthesized hint states a rule in words, that an empty value means the last channel;
     * nothing here reads or applies it.
     */
    override val iptvStartupChannelSubtitle = "Channel to open on start (empty = last channel)"
    override val iptvAutoOpenOnStart = "Open TV on Launch"
    override val iptvAutoOpenOnStartSubtitle = "Go directly to TV tab when the app starts"
    override val iptvShowChannelNumbers = "Show Channel Numbers"
    override val iptvShowChannelNumbersSubtitle = "Display channel numbers in the channel list"
    override val iptvPreferHd = "Prefer HD Channels"
    override val iptvPreferHdSubtitle = "Prioritize HD streams when selecting channels"
    override val iptvSmartFilter = "Smart Channel Filtering"
    override val iptvSmartFilterSubtitle = "Filter by country and prioritize quality automatically"
    override val iptvAutoEpg = "Automatic EPG Sources"
    /**
     * The initializer continues on the next line after the equals sign; it is still one string
     * literal with no line break in it, so the text shows as one paragraph.
     */
    override val iptvAutoEpgSubtitle =
        "Fill in TV guide data automatically. Turn off if you add your own EPG source to avoid conflicts"
    override val iptvChannelSwitchBuffer = "Channel Switch Buffer"
    /**
     * The figures in the text describe startup time in words only; the four level captions below,
     * OFF to HIGH, hold no durations.
     */
    override val iptvChannelSwitchBufferSubtitle =
        "Off = fastest switching but more likely to stutter. High = slower start (~2-3s) but the most stable"
    override val bufferOff = "OFF"
    override val bufferLow = "LOW"
    override val bufferMedium = "MEDIUM"
    override val bufferHigh = "HIGH"
    override val searchChannels = "Search Channels"
    override val searchChannelsPlaceholder = "Channel name..."
    override val searchChannelsHint = "Start typing to search your channel list"
    override val searchChannelsNoResults = "No channels found"

    // Safety / about
    override val legalSectionTitle = "Legal"
    /**
     * The whole paragraph is one literal with no \n, so any line wrapping on screen comes from the
     * layout, not from the text.
     */
    override val legalDisclaimer =
        "Nimbra IPTV does not host, provide, or distribute any broadcast or media content. It plays back IPTV playlists and streaming sources you provide yourself. You are responsible for ensuring you have the legal right to access any content you add."
    override val privacyPolicy = "Privacy Policy"
    override val privacyPolicySubtitle = "How your data is collected and used"
    override val termsOfService = "Terms of Service"
    override val termsOfServiceSubtitle = "Rules for using Nimbra IPTV"
    override val deleteAccount = "Delete Account"
    override val deleteAccountSubtitle = "Permanently delete your account and data"
    override val about = "About"
    /**
     * The about block holds only the labels for device, app and support details; the values
     * themselves, such as the device ID or version, are not stored in this object.
     */
    override val aboutDeviceInfoTitle = "Device Information"
    override val aboutDeviceId = "Device ID"
    override val aboutDeviceModel = "Model"
    override val aboutDeviceManufacturer = "Manufacturer"
    override val aboutDeviceAndroidVersion = "Android Version"
    override val aboutDeviceResolution = "Screen Resolution"
    override val aboutDeviceCpu = "Processor Architecture"
    override val aboutAppInfoTitle = "App Information"
    override val aboutAppVersion = "Version"
    override val aboutAppBuildType = "Build Type"
    override val aboutAppPackage = "Package Name"
    override val aboutSupportTitle = "Support"
    override val aboutWhatsAppSupport = "WhatsApp Support"
    override val aboutWhatsAppSupportSubtitle = "Chat with us directly on WhatsApp"
    override val aboutWebsiteCaption = "Scan to visit our website"

    // Donate / support
    override val donateSupportTitle = "Donate & Support"
    /**
     * The tier labels describe size only; no amounts or prices are held in this object.
     */
    override val donateSupportSubtitle = "Help us cover server and infrastructure costs"
    override val donateDialogTitle = "Support Us"
    override val donateDialogMessage = "If you'd like to help cover our server and infrastructure costs, pick an amount below. Thank you for your support."
    override val donateDialogClose = "Close"
    override val donateTierSmall = "Small support"
    override val donateTierMedium = "Medium support"
    override val donateTierLarge = "Large support"
    override val donateTierXLarge = "Biggest support"
    override val donateDialogLoading = "Loading..."
    override val donateDialogPurchasing = "Processing..."
    override val donateDialogSuccess = "Thank you for your support!"
    override val donateDialogUnavailable = "Support purchases aren't available on this device right now."
    override val donateDialogError = "Something went wrong. Please try again."
    override val rateAppMessage = "How would you rate us? We'd love to hear your feedback."
    override val rateAppCta = "Rate on Play Store"
    override val rateAppLater = "Later"

    // Country filter / quality priority
    override val iptvPreferredCountry           = "Preferred Country"
    /**
     * The extra spaces before the equals signs in this block are alignment only, and Kotlin
     * ignores them.
     */
    override val iptvPreferredCountrySubtitle   = "Hide channels detected as other countries"
    override val iptvPreferredCountryAll        = "All Countries"
    override val iptvCountryPickerTitle         = "Preferred Country"
    override val iptvQualityPriority            = "Quality Priority"
    override val iptvQualityPrioritySubtitle    = "Show this quality first among duplicate channels"

    // Crash screen
    override val crashScreenTitle = "Something Went Wrong"
    /**
     * The crash screen texts are all plain constants and need no arguments, so showing them
     * depends on nothing but this object.
     */
    override val crashScreenSubtitle = "The app hit an unexpected error. You can copy the details below or restart the app."
    override val crashScreenDetailsLabel = "Error Details"
    override val crashScreenCopyButton = "Copy Details"
    override val crashScreenCopiedToast = "Copied to clipboard"
    override val crashScreenRestartButton = "Restart App"
    override val crashScreenCloseButton = "Close"

    override val allChannelsGroupLabel = "All Channels"
    override val recentlyWatchedGroupLabel = "Recently Watched"

    // Profile PIN
    override val profileEnterPin = "Enter PIN"
    /**
     * The 4-5 digit rule is stated in text only, and profilePinSetupHint repeats it; any change to
     * the accepted length means updating both texts.
     */
    override val profilePinInvalid = "PIN must be 4-5 digits"
    override val profilePinMismatch = "PINs didn't match, try again"
    override val setProfilePin = "Set a PIN"
    override val profileConfirmPin = "Confirm PIN"
    override val profilePinEntryCd = "PIN entry"
    override val profilePinSetupHint = "Choose a 4-5 digit PIN for this profile"
    override val profilePinReenter = "Re-enter to confirm"
    override val enterPinToUnlock = "Enter PIN to switch to this profile"
    override val profileClear = "Clear"
    override val profilePinLockLabel = "Profile PIN Lock"
    override val profilePinLockOnSubtitle = "On — tap to remove"
    override val profilePinLockOffSubtitle = "Off — tap to set a PIN"
    override val profilePinRemoved = "PIN lock removed"
    override val profilePinSet = "PIN lock enabled"

    // Cast to device
    override val castToDevice = "Cast to device"
    override val castSearchingDevices = "Searching for devices…"
    override val castCdCastToTv = "Cast to TV"
    override val castCdStopCasting = "Stop casting"
    /**
     * The extra spaces before the equals signs are alignment only. channelMoveUp and
     * channelMoveDown match groupMoveUp and groupMoveDown in text but are separate members.
     */
    override val iptvPreferences         = "Playlist Preferences"
    override val channelAddFavorite      = "Add to Favorites"
    override val channelRemoveFavorite   = "Remove from Favorites"
    override val channelMoveUp           = "Move Up"
    override val channelMoveDown         = "Move Down"

    // Login Screen
    override val loginSubtitle = "Keep your watchlist, history, and Trakt sync tied to your account."
    override val createYourAccount = "Create your account"
    override val signInToContinue = "Sign in to continue"
    override val signUp = "Sign Up"
    override val alreadyHaveAccount = "Already have an account? Sign In"
    override val dontHaveAccount = "Don't have an account? Sign Up"

    // Content Details
    override val noEpisodeSelected = "No episode selected"
    override val failedToUpdateWatched = "Failed to update watched status"
    override val failedToUpdateWatchlist = "Failed to update watchlist"
    /**
     * startS1E1 holds the season and episode numbers as literal text; unlike continueLabel, it
     * takes no arguments.
     */
    override val startS1E1 = "Start S1E1"
    override val failedToMarkSeasonWatched = "Failed to mark season as watched"
    override val markedAsUnwatched = "Marked as unwatched"
    override val markedAsWatched = "Marked as watched"
    override val noEpisodeInfoAvailable = "No episode info available"
    override val alreadyWatched = "Already watched"
    /**
     * Each success message in this block has a failure counterpart, for example
     * removedFromWatchlist and failedToRemoveFromWatchlist, so a new action needs both added.
     */
    override val removedFromContinueWatching = "Removed from Continue Watching"
    override val failedToRemoveContinueWatching = "Failed to remove from Continue Watching"
    override val failedToRefresh = "Failed to refresh"
    override val removedFromWatchlist = "Removed from watchlist"
    override val failedToRemoveFromWatchlist = "Failed to remove from watchlist"
    override val addedToWatchlist = "Added to watchlist"

    // Catalogs
    override val catalogRemoved = "Catalog removed"

    // Configure IPTV dialog validation errors
    override val m3uUrlRequired = "M3U URL is required"
    /**
     * Validation messages in words only; this object checks none of the fields it names.
     */
    override val portalUrlMacRequired = "Portal URL and MAC address are required"
    override val xtreamRequiresBoth = "Xtream requires both username and password"
    override val iptvPlaylistRemoved = "IPTV playlist removed"

    // Accounts / Auth
    override val cloudLoginExpired = "Cloud login expired. Open G-Cloud again."
    override val emailRequired = "Email is required"
    override val passwordRequired = "Password is required"
    override val signedInSuccessfully = "Signed in successfully"
    override val signInDidNotComplete = "Sign-in did not complete. Try again."

    // Cloud sync buttons
    override val syncNow = "Sync Now"
    /**
     * The subtitles say syncNow pushes and restoreSettings downloads. The four result messages
     * below cover sync success, restore success, no backup and restore failure; sync failure is
     * cloudSyncFailed further down.
     */
    override val syncNowSubtitle = "Push all settings to cloud"
    override val restoreSettings = "Restore Settings"
    override val restoreSettingsSubtitle = "Download settings from cloud"
    override val cloudSyncComplete = "Cloud sync complete"
    override val cloudRestoreComplete = "Cloud restore complete"
    override val noCloudBackupFound = "No cloud backup found"
    override val cloudRestoreFailed = "Cloud restore failed"

    // Updates
    override val playStoreManaged = "This install is managed by the Play Store."
    override val alreadyLatestVersion = "You already have the latest version"
    override val alreadyUpToDate = "Already up to date"
    override val installingUpdate = "Installing update..."

    // Trakt / Sign-out
    override val traktConnectedSuccessfully = "Trakt connected successfully"
    override val traktDisconnected = "Trakt disconnected"
    override val signedOut = "Signed out"

    // IPTV error messages
    override val startingIptvLoad = "Starting IPTV load..."
    override val failedToLoadIptv = "Failed to load IPTV"
    override val loadingEpgBackground = "Loading EPG in background..."
    override val failedToLoadContent = "Failed to load content"
    override val failedToLoadDetails = "Failed to load details"
    override val failedToLoadIptvPlaylist = "Failed to load IPTV playlist"
    override val failedToRefreshIptv = "Failed to refresh IPTV"

    // Cloud / G-Cloud
    override val failedToStartCloudLogin = "Failed to start cloud login"
    override val failedToLinkTv = "Failed to link TV"
    override val approvedTokensMissing = "Approved, but tokens were missing. Try again."
    override val failedToImportTokens = "Failed to import session tokens"
    override val cloudSignInExpired = "Cloud sign-in expired. Try again."
    override val cloudSignInFailed = "Cloud sign-in failed. Try again."
    override val cloudSyncFailed = "Cloud sync failed"

    // Addon / Catalogs
    override val noCloudstreamPluginsFound = "No installable CloudStream plugins were found in this repository"
    /**
     * The failures in this block cover addons, repositories, plugins, catalogs and updates; none
     * takes the cause as an argument, unlike syncFailed, which inserts a message.
     */
    override val failedToAddAddon = "Failed to add addon"
    override val failedToAddCloudstreamRepository = "Failed to add CloudStream repository"
    override val failedToInstallCloudstreamPlugin = "Failed to install CloudStream plugin"
    override val failedToAddCatalog = "Failed to add catalog"
    override val failedToUpdateCatalog = "Failed to update catalog"
    override val failedToRemoveCatalog = "Failed to remove catalog"
    override val updateCheckFailed = "Update check failed"
    override val downloadFailed = "Download failed"
    /**
     * Separate from downloadFailed: its wording covers a download that finished but whose file
     * cannot be found.
     */
    override val downloadedFileMissing = "Downloaded file is missing"

    // General
    override val ok = "OK"
    override val loading = "Loading..."
    override val errorLoadingContent = "Error loading content"
    override val noResults = "No results found"

    // Misc / toggles / language names
    override val off = "Off"
    override val on = "On"
    override val qrCode = "QR code"
    override val avatar = "Avatar"
    /**
     * Language names are given in English, e.g. langGerman is "German" rather than the language's
     * own name; there are sixteen of them.
     */
    override val langTurkish = "Turkish"
    override val langEnglish = "English"
    override val langGerman = "German"
    override val langFrench = "French"
    override val langSpanish = "Spanish"
    override val langItalian = "Italian"
    override val langPortuguese = "Portuguese"
    override val langRussian = "Russian"
    override val langArabic = "Arabic"
    override val langJapanese = "Japanese"
    override val langKorean = "Korean"
    override val langChinese = "Chinese"
    override val langDutch = "Dutch"
    override val langPolish = "Polish"
    override val langGreek = "Greek"
    override val langHindi = "Hindi"

    // Parameterized labels
    override fun macLabel(mac: String): String = "MAC: $mac"
    /**
     * From here on each member is a function that inserts its arguments with string templates at
     * call time and returns a new string; fromAddon("Demo") returns "From Demo".
     */
    override fun fromAddon(name: String): String = "From $name"
    override fun goTo(url: String): String = "Go to: $url"
    /**
     * codeLabel("AB12") returns "Code: AB12", the one-call form of the enterCode label.
     */
    override fun codeLabel(code: String): String = "Code: $code"
    override fun expiresIn(time: String): String = "Expires in $time"
    /**
     * minutesRemaining(12) returns "12 min left"; the abbreviation reads the same for any count,
     * so 1 gives "1 min left" with no special case.
     */
    override fun minutesRemaining(minutes: Int): String = "$minutes min left"
    /**
     * The arrow is a literal character: currentVersionToLatest("old", "new") returns "Current
     * version old → latest new", with both values inserted as given.
     */
    override fun currentVersionToLatest(current: String, latest: String): String = "Current version $current → latest $latest"
    override fun currentVersionUpToDate(current: String): String = "Current version $current is up to date"
    /**
     * The whole label is lowercased with Kotlin's lowercase(), which uses the invariant root
     * locale, so enterFieldPlaceholder("MAC Address") returns "Enter mac address..." whatever the
     * device language.
     */
    override fun enterFieldPlaceholder(label: String): String = "Enter ${label.lowercase()}..."
    /**
     * budget and budgetLabel differ in case and colon: for "10M", one gives "Budget 10M" and the
     * other "BUDGET: 10M". The amount is inserted as given, so any currency formatting happens
     * before the call.
     */
    override fun budget(amount: String): String = "Budget $amount"
    /**
     * seasonNumber and seasonTitle produce the same text, e.g. 2 gives "Season 2", as separate
     * members that can be worded apart.
     */
    override fun seasonNumber(num: Int): String = "Season $num"
    override fun budgetLabel(amount: String): String = "BUDGET: $amount"
    override fun moviesCount(count: Int): String = "Movies ($count)"
    override fun tvShowsCount(count: Int): String = "TV Shows ($count)"
    override fun noResultsFor(query: String): String = "No results found for \"$query\""
    /**
     * episodeLabel(2, 5) returns "S2 E5" with a space, while continueLabel and
     * episodeMarkedWatched produce "S2E5" without one.
     */
    override fun episodeLabel(season: Int, episode: Int): String = "S$season E$episode"
    override fun endsAt(time: String): String = "Ends at $time"
    override fun aspectLabel(mode: String): String = "Aspect: $mode"
    override fun resolvingFrom(source: String): String = "Resolving from $source"
    override fun seasonTitle(num: Int): String = "Season $num"
    /**
     * The braces are needed because, without them, the template would look for a name secondss;
     * with them, inCountdown(5) returns "in 5s".
     */
    override fun inCountdown(seconds: Int): String = "in ${seconds}s"
    override fun asCharacter(character: String): String = "as $character"
    /**
     * Zero is the only special case: iptvRefreshIntervalValue(0) returns "Manual", 6 returns
     * "Every 6h", and any other value, including a negative one, goes through the template
     * unchanged.
     */
    override fun iptvRefreshIntervalValue(hours: Int): String = if (hours == 0) "Manual" else "Every ${hours}h"
    /**
     * noEpisodesFoundSeason and failedToLoadSeason name the season by number only, so season 0
     * reads "Season 0".
     */
    override fun noEpisodesFoundSeason(num: Int): String = "No episodes found for Season $num"
    override fun failedToLoadSeason(num: Int): String = "Failed to load Season $num"
    /**
     * The braces around season are required because "S$seasonE" would be read as a reference to a
     * name seasonE; continueLabel(2, 5) returns "Continue S2E5".
     */
    override fun continueLabel(season: Int, episode: Int): String = "Continue S${season}E$episode"
    override fun continueAtTime(time: String): String = "Continue at $time"
    /**
     * continueAtTimeEpisode(2, 5, "12:30") returns "Continue S2E5 at 12:30"; the time arrives as a
     * string, so any clock formatting happens before the call.
     */
    override fun continueAtTimeEpisode(season: Int, episode: Int, time: String): String = "Continue S${season}E$episode at $time"
    override fun seasonMarkedWatched(num: Int): String = "Season $num marked as watched"
    override fun episodeMarkedWatched(season: Int, episode: Int): String = "S${season}E$episode marked as watched"
    /**
     * syncedMoviesEpisodes(3, 12) returns "Synced 3 movies and 12 episodes", with both counts
     * inserted in parameter order.
     */
    override fun syncedMoviesEpisodes(movies: Int, episodes: Int): String = "Synced $movies movies and $episodes episodes"
    /**
     * Inserts the message after a colon as given: syncFailed("timeout") returns "Sync failed:
     * timeout".
     */
    override fun syncFailed(message: String): String = "Sync failed: $message"
    override fun addedCatalog(title: String): String = "Added $title"
    /**
     * The escaped quotes put double quotes around the pack name, and the count comes first in the
     * text though second in the parameters: addedCatalogPack("Top", 4) returns Added 4 catalogs
     * from "Top".
     */
    override fun addedCatalogPack(name: String, count: Int): String = "Added $count catalogs from \"$name\""
    override fun updatedCatalog(title: String): String = "Updated $title"
    /**
     * Four channel-count messages differ only in wording, and each inserts the count as given; for
     * example, iptvConfigured(250) returns "IPTV configured (250 channels)".
     */
    override fun connectedLoadedChannels(count: Int): String = "Connected. Loaded $count channels."
    override fun refreshedChannels(count: Int): String = "Refreshed $count channels."
    override fun iptvConfigured(count: Int): String = "IPTV configured ($count channels)"
    override fun iptvRefreshed(count: Int): String = "IPTV refreshed ($count channels)"
    /**
     * addonAdded("Demo", 3) returns "Added Demo (3 catalogs imported)"; addonAddedNoCatalogs has
     * its own wording for an addon without catalogs, so the caller chooses between the two.
     */
    override fun addonAdded(name: String, catalogs: Int): String = "Added $name ($catalogs catalogs imported)"
    override fun addonAddedNoCatalogs(name: String): String = "Added $name (no catalogs exposed)"
    override fun cloudstreamPluginInstalled(name: String): String = "Installed CloudStream plugin: $name"

    // ===== Texts read by screens (added together; same order in Strings, EnglishStrings, TurkishStrings) =====

    // Shell and shared components
    override val accountNoticeReasonLabel = "Reason"
    /**
     * The members from here to the trailer labels cover notices, the notification panel and
     * account control messages; control titles and messages come in pairs such as
     * controlMaintenanceTitle and controlMaintenanceMessage.
     */
    override val errorCodeLabel = "Error code"
    override val notifBellDesc = "Notifications"
    override val notifEmpty = "No notifications"
    override val notifMarkAllRead = "Mark all as read"
    override val controlAccountTitle = "Account"
    override val controlForceLogoutMessage = "Your session was ended. Please sign in again."
    override val controlDeviceRemovedMessage = "This device was removed from your account."
    override val controlSignOut = "Sign out"
    override val controlMaintenanceTitle = "Under maintenance"
    override val controlMaintenanceMessage = "The service is under maintenance. Please try again later."
    override val controlUpdateTitle = "Update required"
    override val controlUpdateMessage = "This version is no longer supported. Please update the app."
    /**
     * controlUpdate is the button word for the update-required notice, separate from install and
     * download in the updates block.
     */
    override val controlUpdate = "Update"
    override val controlOpenLink = "Open"
    override val vodBrowseEdit = "Edit"
    /**
     * trailerPaused and trailerPlaying are state words; pause in the player block is the action.
     */
    override val trailerPaused = "Paused"
    override val trailerPlaying = "Playing"

    // Load progress stages
    override val loadStageWaiting = "Waiting"
    /**
     * The stages are listed here from waiting to done. The parsing and caching members read
     * "Reading" and "Saving", so search by member name rather than by visible text.
     */
    override val loadStageConnecting = "Connecting"
    override val loadStageDownloading = "Downloading"
    override val loadStageParsing = "Reading"
    override val loadStageCaching = "Saving"
    override val loadStageMatching = "Matching channels"
    override val loadStageDone = "Done"

    // Playback errors (the caller appends the code, e.g. " (A10)")
    override val playbackErrorBlocked = "Access to this stream was denied"
    /**
     * Each message stops without a period, so the appended code follows the sentence directly.
     */
    override val playbackErrorExpired = "The stream link or login has expired"
    override val playbackErrorRemoved = "This channel or title is no longer available"
    override val playbackErrorRateLimited = "Too many requests. Try again shortly"
    override val playbackErrorServer = "The provider's server returned an error"
    override val playbackErrorNetwork = "Connection problem. Check your network"
    override val playbackErrorUnsupported = "This stream format isn't supported on this device"

    // Live TV: programmes, catch-up, stats, sources
    override val channelProgramsTitle = "Channel Programs"
    /**
     * programsLoadingHistory ends in three periods as progress text; programsEmpty,
     * programReplayUnavailable and programNotStarted cover the panel's other cases.
     */
    override val programsLoadingHistory = "Loading past programs..."
    override val programsEmpty = "No program information"
    override val programReplayUnavailable = "Replay isn't available for this program"
    override val programNotStarted = "This program hasn't started yet"
    override val programBadgeReplay = "REPLAY"
    /**
     * The hint names keys in text only; the arrows and bullet are literal characters, as in the
     * other navigation hints.
     */
    override val catchupHint = "← → Seek • OK Play/Pause"
    override val liveStatsUnknown = "Unknown"
    override val liveStatsFps = "FPS"
    override val liveStatsBitrate = "Bitrate"
    override val liveStatsNetwork = "Network"
    override val liveStatsDropped = "Dropped frames"
    override val liveStatsBuffer = "Buffer"
    override val liveStatsHintStats = "Stats"
    override val liveStatsHintSources = "Sources"
    override val liveStatsHintPrograms = "Programs"
    override val channelSources = "Channel Sources"
    override val channelSourcesEmpty = "No other sources found for this channel"
    /**
     * channelSourceNowPlaying marks the active entry; channelSourcesEmpty, by its wording, covers
     * a list with no sources besides the current one.
     */
    override val channelSourceNowPlaying = "Now playing"
    override val epgVodTitle = "Also Available On Demand"
    /**
     * The question is answered by epgWatchLive or epgWatchVod, the two choices below.
     */
    override val epgVodMessage = "This program is also in your VOD library. How would you like to watch it?"
    override val epgWatchLive = "Watch Live"
    override val epgWatchVod = "Watch VOD"
    override val groupsHomeTitle = "Channel Groups"

    // Hidden content
    override val hideMenuTitle = "Hide"
    /**
     * hideItem and hideCategory are the two choices under hideMenuTitle; hiddenKindItem and
     * hiddenKindCategory later label entries of each kind in the hidden list.
     */
    override val hideItem = "Hide This Item"
    override val hideCategory = "Hide Whole Category"
    /**
     * The toast names the Hidden Content screen in its own words; nothing links it to
     * hiddenContentTitle, so rewording that title leaves this sentence unchanged.
     */
    override val hiddenToast = "Hidden. You can show it again from Hidden Content."
    override val hiddenFilterEntry = "Hidden Content"
    override val hiddenContentTitle = "Hidden Content"
    override val hiddenContentSubtitle = "Select an entry to show it again"
    override val hiddenContentEmpty = "Nothing is hidden"
    override val hiddenContentNavHint = "OK Show • → Buttons • ← List"
    override val hiddenShow = "Show"
    override val hiddenUnhideAction = "Select to show"
    override val hiddenKindItem = "Item"
    override val hiddenKindCategory = "Category"
    override val hiddenScopeLive = "Live TV"
    override val hiddenScopeMovies = "Movies"
    override val hiddenScopeSeries = "Series"
    override val hiddenUnhideAll = "Show All"
    override val hiddenUnhideAllBody = "All hidden items and categories will be visible again."
    override val hiddenChangePin = "Change PIN"
    override val hiddenPinEnterTitle = "Enter PIN"
    /**
     * These PIN texts say 4-digit, while the profile PIN texts earlier say 4-5 digits; they are
     * separate wordings, and no check happens here.
     */
    override val hiddenPinEnterBody = "Enter your 4-digit PIN to manage hidden content"
    override val hiddenPinSetupTitle = "Set a PIN"
    override val hiddenPinSetupBody = "Choose a 4-digit PIN to protect hidden content"
    override val hiddenPinConfirmTitle = "Confirm PIN"
    override val hiddenPinConfirmBody = "Enter the same PIN again"
    override val hiddenPinResetTitle = "Reset PIN"
    /**
     * Two reset bodies cover the signed-in and guest cases: with an account the password is asked
     * for, and without one the text warns that a reset shows everything again.
     */
    override val hiddenPinResetPasswordBody = "Enter your account password to reset the PIN"
    override val hiddenPinResetNoAccountBody = "No account is signed in. Resetting removes the PIN and shows all hidden content again."
    override val hiddenPinForgot = "Forgot PIN"
    override val hiddenPinVerify = "Verify"
    override val hiddenPinResetConfirm = "Reset"
    override val hiddenPinPasswordHint = "Account password"
    /**
     * The PIN flow errors are wrong PIN, mismatch on confirm, wrong password, network failure and
     * lockout; none takes an attempt count or a wait time.
     */
    override val hiddenPinWrong = "Wrong PIN"
    override val hiddenPinMismatch = "PINs don't match. Try again."
    override val hiddenPinPasswordWrong = "Wrong password"
    override val hiddenPinNetworkError = "Couldn't verify the password. Check your connection."
    override val hiddenPinLockedOut = "Too many wrong attempts. Try again later."

    // Library (watchlist screen) and its filter drawer
    override val libraryFilters = "Filters"
    override val libraryRefresh = "Refresh"
    override val libraryClearSearch = "Clear Search"
    override val libraryConnectServer = "Connect Server"
    override val libraryTabWatchlists = "Watchlists"
    override val libraryTabLists = "Lists"
    override val libraryTabServers = "Servers"
    override val libraryGroupSaved = "Saved"
    override val libraryTraktCollection = "Trakt Collection"
    override val librarySimklPlan = "Plan to Watch"
    override val librarySimklWatching = "Watching"
    override val librarySimklCompleted = "Completed"
    override val librarySimklHold = "On Hold"
    override val librarySimklDropped = "Dropped"
    override val librarySortLabel = "Sort"
    /**
     * These are sort captions for the library; vodSortTitleAsc later holds the same "Title (A–Z)"
     * text with an en dash as a separate member.
     */
    override val librarySortRecentlyAdded = "Recently Added"
    override val librarySortTitleAz = "Title (A–Z)"
    override val librarySortRating = "Rating"
    override val librarySortNewest = "Newest Release"
    override val librarySortOldest = "Oldest Release"
    override val libraryTypeLabel = "Type"
    override val libraryTypeAll = "All"
    override val libraryTypeMovies = "Movies"
    override val libraryTypeSeries = "Series"
    override val libraryEmpty = "Nothing here yet"
    override val libraryEmptyBody = "Titles you add to this list appear here."
    /**
     * Like homeServerLibraryCount, this holds a format placeholder:
     * String.format(libraryNotLinked, "Trakt") gives "Trakt is not connected", and %s accepts any
     * value through its string form.
     */
    override val libraryNotLinked = "%s is not connected"
    override val libraryNotLinkedBody = "Connect it in Settings to see its lists here."

    // VOD filter drawer
    override val vodSortLabel = "Sort"
    override val vodYearLabel = "Year"
    override val vodMinRatingLabel = "Minimum Rating"
    override val vodAny = "Any"
    /**
     * vodRatingAtLeast(7) returns "7+"; the number is inserted as given, so no range check happens
     * here.
     */
    override fun vodRatingAtLeast(rating: Int): String = "$rating+"
    override val vodHidePosterlessLabel = "Hide Titles Without a Poster"
    override val vodOn = "On"
    override val vodOff = "Off"
    override val vodCategorySortLabel = "Category Order"
    override val vodSortProvider = "Provider Order"
    override val vodSortTitleAsc = "Title (A–Z)"
    override val vodCatSortSize = "Most Titles"
    override val vodCatSortCustom = "Custom"
    override val vodEditorReset = "Reset to Defaults"
    /**
     * Member order inside an object has no runtime effect, so vodSortTitleDesc standing apart from
     * vodSortTitleAsc changes nothing in behavior.
     */
    override val vodSortTitleDesc = "Title (Z–A)"
    /**
     * The year ranges are described in words; the years compared against are not held in this
     * object, so "Before 2000" is text only.
     */
    override val vodYearRecent = "This and Last Year"
    override val vodYearOlder = "Before 2000"
    override val vodLayoutLabel = "Layout"
    override val vodCardSizeLabel = "Card Size"
    override val vodRatingStyleLabel = "Rating"
    override val vodShowTitlesLabel = "Show Titles"
    override val vodShowHeroLabel = "Show Spotlight"
    override val vodCategoriesLabel = "Categories"
    override val vodLayoutCarousel = "Rows"
    override val vodLayoutGrid = "Grid"
    override val vodLayoutWide = "Wide"
    override val vodLayoutList = "List"
    override val vodSizeSmall = "Small"
    override val vodSizeMedium = "Medium"
    override val vodSizeLarge = "Large"
    override val vodRatingStar = "Stars"
    override val vodRatingHidden = "Hidden"
    override val vodEmpty = "This source lists no titles here"

    // Settings: EPG countries
    override val epgCountries = "EPG Countries"
    /**
     * epgCountriesAutomatic and epgCountriesSuggested are choice labels for the country list; the
     * country names themselves are not held here.
     */
    override val epgCountriesSubtitle = "Choose which countries' TV guides to load"
    override val epgCountriesLoading = "Loading country list..."
    override val epgCountriesAutomatic = "Automatic"
    override val epgCountriesSuggested = "Suggested"
    override val epgCountriesNavHint = "OK Select • → Buttons • ← List"
    override val epgSetupTitle = "Set Up TV Guide?"
    override val epgSetupBody = "Load TV guide (EPG) data for your channels automatically? You can change this later in Settings."
    override val epgSetupYes = "Yes"
    override val epgSetupNo = "No"

    // Settings: IPTV source info card
    override val iptvInfoTitle = "Source Status"
    /**
     * The source status card pairs row labels such as iptvInfoExpires with value texts such as
     * iptvInfoNoExpiry and the functions below; the iptvInfoState words at the end are status
     * values.
     */
    override val iptvInfoChecking = "Checking..."
    override val iptvInfoExpires = "Expires"
    override val iptvInfoNoExpiry = "No expiry"
    /**
     * Only 1 gets the singular: iptvInfoDaysLeft(1) returns "1 day left", 3 returns "3 days left",
     * and 0 returns "0 days left"; iptvInfoExpiresToday is a separate member.
     */
    override fun iptvInfoDaysLeft(days: Int): String = if (days == 1) "1 day left" else "$days days left"
    override val iptvInfoExpiresToday = "Expires today"
    /**
     * The same singular rule applies to the past: iptvInfoExpiredAgo(1) returns "Expired 1 day
     * ago" and 5 returns "Expired 5 days ago"; the count is inserted without any sign change.
     */
    override fun iptvInfoExpiredAgo(days: Int): String = if (days == 1) "Expired 1 day ago" else "Expired $days days ago"
    override val iptvInfoConnections = "Connections"
    /**
     * iptvInfoConnectionsValue(1, 2) returns "1 / 2", active first; nothing compares the two
     * numbers.
     */
    override fun iptvInfoConnectionsValue(active: Int, max: Int): String = "$active / $max"
    override val iptvInfoAccount = "Account"
    override val iptvInfoAccountTrial = "Trial"
    override val iptvInfoAccountPaid = "Paid"
    override val iptvInfoCreated = "Created"
    override val iptvInfoList = "Playlist"
    override val iptvInfoListValid = "Valid"
    override val iptvInfoListUnknown = "Unknown"
    override val iptvInfoResponse = "Response time"
    override val iptvInfoServer = "Server"
    override val iptvInfoStateActive = "Active"
    override val iptvInfoStateReachable = "Reachable"
    override val iptvInfoStateUnreachable = "Unreachable"
    override val iptvInfoStateExpired = "Expired"
    override val iptvInfoStateDisabled = "Disabled"
    override val iptvInfoStateInvalid = "Invalid"
    override val iptvInfoStateUnknown = "Unknown"

    // Settings: value labels
    override val iptvLogoSourceEpg = "EPG"
    override val iptvLogoSourceList = "Playlist"
    /**
     * valueSizeGb(4) returns "4 GB" with a space; valueUnlimited is the separate choice without a
     * number.
     */
    override fun valueSizeGb(gb: Int): String = "$gb GB"
    override val valueUnlimited = "Unlimited"

    // Settings: network speed test
    override val speedTestTitle = "Network Speed Test"
    override val speedTestStart = "Start"
    override val speedTestStop = "Stop"
    override val speedTestRetry = "Test Again"
    override val speedTestChangeServer = "Change Server"
    /**
     * By their wording, speedTestCapsFull and speedTestCapsDownOnly describe what a test can
     * measure; which one applies is not decided here.
     */
    override val speedTestCapsFull = "Download and upload"
    override val speedTestCapsDownOnly = "Download only"
    override val speedTestDownload = "Download"
    override val speedTestUpload = "Upload"
    override val speedTestPing = "Ping"
    override val speedTestJitter = "Jitter"
    override val speedTestPacketLoss = "Packet loss"
    /**
     * speedTestPackets(98, 100) returns "98/100 packets", received first, then sent.
     */
    override fun speedTestPackets(received: Int, sent: Int): String = "$received/$sent packets"
    override val speedTestDataUsed = "Data used"
    override val speedTestUnavailable = "Unavailable"
    /**
     * Phase captions run from idle through info, latency, download, upload and packet loss to done
     * or failed; only the active phases end in three periods.
     */
    override val speedTestPhaseIdle = "Ready"
    override val speedTestPhaseInfo = "Getting connection info..."
    override val speedTestPhaseLatency = "Measuring ping..."
    override val speedTestPhaseDownload = "Testing download speed..."
    override val speedTestPhaseUpload = "Testing upload speed..."
    override val speedTestPhasePacketLoss = "Measuring packet loss..."
    override val speedTestPhaseDone = "Test complete"
    override val speedTestPhaseFailed = "Test failed"
    override val speedTestTypeWifi = "Wi-Fi"
    override val speedTestTypeEthernet = "Ethernet"
    override val speedTestTypeCellular = "Mobile data"
    override val speedTestTypeVpn = "VPN"
    override val speedTestTypeOther = "Other"
    override val speedTestTypeNone = "No connection"

    // Onboarding: step titles and buttons
    override val onbLanguageTitle = "Choose your language"
    /**
     * Each onboarding step has an onb title and subtitle pair; the addons step uses onbAddonsBody
     * instead of a subtitle.
     */
    override val onbLanguageSubtitle = "Set the app language and the language for titles and descriptions."
    override val onbProfileTitle = "Create your profile"
    override val onbProfileSubtitle = "Pick a name and an avatar."
    override val onbThemeTitle = "Pick a theme"
    override val onbThemeSubtitle = "You can change it anytime in Settings."
    override val onbLayoutTitle = "Card layout"
    override val onbLayoutSubtitle = "How should titles appear in rows?"
    override val onbWatchTitle = "Playback preferences"
    override val onbWatchSubtitle = "Subtitles, audio and quality for everything you watch."
    override val onbFeaturesTitle = "What would you like to set up?"
    override val onbFeaturesSubtitle = "Pick the sources you use. You can add the rest later."
    override val onbIptvTitle = "Add your IPTV"
    override val onbIptvSubtitle = "Choose how to add your playlist."
    override val onbEpgTitle = "TV Guide"
    override val onbEpgSubtitle = "Choose how program information is found for your channels."
    override val onbAddonsTitle = "Addons"
    override val onbAddonsBody = "Addons find streams for movies and series. Add them from your phone or with a link."
    override val onbHomeTitle = "Home Server"
    override val onbHomeSubtitle = "Watch your own library from Jellyfin, Emby or Plex."
    override val onbAccountsTitle = "Connect your accounts"
    override val onbAccountsSubtitle = "Sync your watchlist and history. All optional."
    override val onbExtrasTitle = "Extras"
    override val onbExtrasSubtitle = "Fine-tune the experience. You can change these anytime in Settings."
    override val onbBack = "Back"
    override val onbNext = "Next"
    override val onbSkipAndFinish = "Skip & Finish"
    override val onbSaveAndFinish = "Save & Finish"
    override val onbRecommended = "Recommended"

    // Onboarding: language, profile, theme, layout, playback
    override val onbAppLanguageLabel = "App Language"
    override val onbContentLanguageLabel = "Content Language"
    override val onbMore = "More..."
    override val onbProfileNameLabel = "Profile Name"
    override val onbProfileNameHint = "Enter a name"
    override val onbAvatarLabel = "Avatar"
    /**
     * Maps a theme id to its display name with a when expression. The match is exact and
     * case-sensitive, so "Midnight" with a capital falls to else, and any unmatched id comes back
     * unchanged: themeName("ocean") gives "ocean".
     */
    override fun themeName(id: String): String = when (id) {
        "solnovex" -> "Solnovex"
        "classic" -> "Classic"
        "midnight" -> "Midnight"
        "emerald" -> "Emerald"
        "gold" -> "Gold"
        "violet" -> "Violet"
        "gray" -> "Gray"
        "light" -> "Light"
        else -> id
    }
    override val onbLayoutPoster = "Poster"
    override val onbLayoutLandscape = "Landscape"
    override val onbSubtitleLabel = "Subtitles"
    override val onbSubtitleAuto = "Auto"
    override val onbSubtitleOn = "On"
    override val onbSubtitleOff = "Off"
    override val onbAudioLabel = "Audio Language"
    override val onbAudioOriginal = "Auto (Original)"
    override val onbQualityLabel = "Max Quality"
    override val onbQualityUnlimited = "Unlimited"
    override val onbDolbyLabel = "Dolby Vision Compatibility"

    // Onboarding: features
    override val onbFeatureIptv = "Live TV (IPTV)"
    override val onbFeatureIptvCaption = "M3U, Xtream or Stalker playlists"
    override val onbFeatureAddons = "Addons"
    override val onbFeatureAddonsCaption = "Streaming sources for movies and series"
    override val onbFeatureHomeServer = "Home Server"
    override val onbFeatureHomeServerCaption = "Jellyfin, Emby or Plex"
    override val onbFeatureAccounts = "Accounts"
    override val onbFeatureAccountsCaption = "Sync with TMDB, Trakt and SIMKL"
    override val onbFeatureConfigured = "Set up"
    /**
     * onbFeatureCount(2, 4) returns "2/4 selected"; nothing here checks that selected stays within
     * total.
     */
    override fun onbFeatureCount(selected: Int, total: Int): String = "$selected/$total selected"

    // Onboarding: IPTV
    override val onbIptvPhone = "Use Your Phone"
    /**
     * Each IPTV method has a title and caption pair: phone, M3U link, Xtream, Stalker and local
     * file; onbIptvM3uUrl and onbIptvXtreamServer label fields within two of them.
     */
    override val onbIptvPhoneCaption = "Scan the QR code and enter the details on your phone"
    override val onbIptvM3u = "M3U Link"
    override val onbIptvM3uCaption = "Paste a playlist URL"
    override val onbIptvM3uUrl = "Playlist URL"
    override val onbIptvXtream = "Xtream Codes"
    override val onbIptvXtreamCaption = "Server, username and password"
    override val onbIptvXtreamServer = "Server URL"
    override val onbIptvStalker = "Stalker Portal"
    override val onbIptvStalkerCaption = "Portal URL and MAC address"
    override val onbIptvFile = "Local File"
    override val onbIptvFileCaption = "Open an M3U file on this device"
    override val onbIptvGuestPhone = "Sign in to add playlists from your phone."
    override val onbIptvSources = "IPTV Sources"
    override val onbIptvNone = "No sources added yet"
    override val onbIptvLoading = "Loading channels..."
    override val onbIptvLoadFailed = "Couldn't load the playlist"
    /**
     * onbIptvLoaded(250) returns "250 channels loaded"; unlike onbEpgManualSelected below, it has
     * no singular case.
     */
    override fun onbIptvLoaded(count: Int): String = "$count channels loaded"
    override val onbInvalidSource = "This source isn't valid. Check the details and try again."
    override val iptvExtraPlaylistLimit = "Playlist limit reached. Remove a playlist to add another."
    override val iptvLocalFileUnavailable = "The selected file can't be read."
    /**
     * Builds the sentence at call time from valueDnsCloudflare, valueDnsGoogle and
     * valueDnsAdguard, so it names those captions as they stand in this object. The + joins two
     * literals into one string.
     */
    override fun onbCnameOptions(): String = "If the list won't load, your provider's address may be blocked. " +
        "Try another DNS provider in Settings: $valueDnsCloudflare, $valueDnsGoogle or $valueDnsAdguard."

    // Onboarding: EPG
    override val onbEpgAuto = "Automatic"
    override val onbEpgAutoCaption = "Find guides for all channels automatically"
    override val onbEpgSemi = "By Country"
    /**
     * onbEpgSemiCaption("Germany") returns "TV guides for Germany, matched automatically"; the
     * country name is inserted as given.
     */
    override fun onbEpgSemiCaption(country: String): String = "TV guides for $country, matched automatically"
    override val onbEpgManual = "Manual"
    override val onbEpgManualCaption = "Pick the countries yourself"
    /**
     * Only 1 gets the singular: onbEpgManualSelected(1) returns "1 country selected", 0 returns "0
     * countries selected", and 3 returns "3 countries selected".
     */
    override fun onbEpgManualSelected(count: Int): String = if (count == 1) "1 country selected" else "$count countries selected"
    override val onbEpgCurrent = "Current"

    // Onboarding: addons
    override val onbAddonsScan = "Scan with your phone"
    /**
     * onbAddonsCount(2, 9) returns "2 addons · 9 catalogs", with a literal middle dot between the
     * two counts.
     */
    override fun onbAddonsCount(addons: Int, catalogs: Int): String = "$addons addons · $catalogs catalogs"
    override val onbAddonsGuest = "Sign in to add addons from your phone."
    override val onbAddonsAddLink = "Add by Link"
    override val onbAddonsAddLinkCaption = "Enter an addon manifest URL"
    override fun onbAddonsAdded(name: String): String = "Added $name"

    // Onboarding: home server
    override val onbHomeKindLabel = "Server Type"
    override val onbHomeCode = "Sign In with Code"
    override val onbHomeCodeCaption = "Approve the code shown here on your server"
    override val onbHomePlexCaption = "Approve the code with your Plex account"
    override val onbHomePassword = "Sign In with Password"
    override val onbHomePasswordCaption = "Server address, username and password"
    override val onbHomeConnected = "Connected Servers"
    override val onbHomeOpenPlayer = "Open player"
    override val homeServerCodeUrlTitle = "Server Address"
    override val homeServerCodeConnected = "Server connected"
    override val homeServerCodeExpired = "The code expired. Try again."
    /**
     * The login failures cover a wrong address or details, a profile that cannot sign in, and one
     * that needs a PIN; homeServerLimit and homeServerNoServers cover the server limit and an
     * account without servers.
     */
    override val homeServerLoginFailed = "Sign-in failed. Check the address and your details."
    override val homeServerLoginProfile = "Couldn't sign in to this profile"
    override val homeServerLoginPin = "This profile needs a PIN"
    override val homeServerLimit = "Home server limit reached. Remove a server to add another."
    override val homeServerNoServers = "No servers found on this account"

    // Onboarding: accounts
    override val onbTmdbCaption = "Ratings, lists and your TMDB watchlist"
    override val onbTraktCaption = "Sync watch history, progress and watchlist"
    override val onbSimklCaption = "Track watchlist and watched history"
    override val onbConnect = "Connect"
    override val onbConnected = "Connected"
    override val onbAccountFailed = "Couldn't connect the account. Try again."
    /**
     * onbAccountCompatible("Demo") returns "Compatible with Demo", with the player name inserted
     * as given.
     */
    override fun onbAccountCompatible(player: String): String = "Compatible with $player"
    override val onbCodeLabel = "Code"

    // Onboarding: extras
    override val onbExtraSpoiler = "Spoiler Blur"
    /**
     * Several extras captions repeat settings subtitles word for word, for instance
     * onbExtraSpoilerCaption and spoilerBlurSubtitle; they are separate members, so editing one
     * leaves the other as it is.
     */
    override val onbExtraSpoilerCaption = "Blur descriptions of episodes you haven't watched yet"
    override val onbExtraNextEpisode = "Auto-Play Next"
    override val onbExtraNextEpisodeCaption = "Start the next episode automatically"
    override val onbExtraBestSource = "Auto-Pick Best Source"
    override val onbExtraBestSourceCaption = "Play the best source without opening the picker"
    override val onbExtraTrailers = "Trailers"
    override val onbExtraTrailersCaption = "Play trailers in the hero banner"
    override val onbExtraTrailerSound = "Trailer Sound"
    override val onbExtraTrailerSoundCaption = "Play trailer sound automatically on the Home screen"
    override val onbExtraFrameRate = "Match Frame Rate"
    override val onbExtraFrameRateCaption = "Switch the display to the video's frame rate"
    override val onbExtraAiSubtitles = "AI Subtitle Translation"
    override val onbExtraAiSubtitlesCaption = "Translate and clean up subtitles using AI"
    override val onbExtraSmoothScroll = "Smooth Scrolling"
    override val onbExtraSmoothScrollCaption = "Use smoother scrolling animations in lists"
    override val onbExtraOled = "OLED Black Background"
    override val onbExtraOledCaption = "Use true black backgrounds to save power and deepen contrast"
    /**
     * onbExtraDolbyCaption has no title member in this block; the label for that row is
     * onbDolbyLabel above.
     */
    override val onbExtraDolbyCaption = "Prefer HDR10 sources when this device can't decode Dolby Vision"
    override val onbExtraSpecials = "Include Specials"
    override val onbExtraSpecialsCaption = "Show Season 0 special episodes in episode lists"
    override val onbExtraCleanSubs = "Clean Subtitles"
    /**
     * The caption repeats aiSubtitlesRemoveHearingImpairedSubtitle word for word, literal brackets
     * and parentheses included, as a separate member.
     */
    override val onbExtraCleanSubsCaption = "Strip [MUSIC]/(sound) style tags from subtitles"

    // Onboarding: welcome, sign-in, restore and finish
    override val onbWelcomeTitle = "Welcome"
    override val onbWelcomeSubtitle = "Sign in to keep your settings in sync, or start right away as a guest."
    override val onbContinueAsGuest = "Continue as Guest"
    override val onbQrTitle = "Sign in with your phone"
    override val onbEmailChecking = "Checking…"
    /**
     * The three email-check texts cover an existing account, a new address and an unknown result;
     * onbEmailChecking is the wording for the check itself.
     */
    override val onbEmailRegistered = "Welcome back. Enter your password."
    /**
     * The 8-character rule appears in text here and in onbPasswordTooShort; no length check
     * happens in this object.
     */
    override val onbEmailNew = "New here? Choose a password of at least 8 characters."
    override val onbEmailUnknown = "Enter your password, or create an account."
    override val onbShowPassword = "Show password"
    override val onbHidePassword = "Hide password"
    override val onbForgotPassword = "Forgot password"
    override val onbInvalidEmail = "Enter a valid email address."
    override val onbPasswordTooShort = "The password needs at least 8 characters."
    override val onbAccountBlocked = "This account is blocked."
    override val onbAccountSuspended = "This account is suspended."
    override val onbResetSent = "We sent a link to reset your password."
    override val onbGoogleUnavailable = "No Google account is available on this device. Use email or the QR code."
    override val onbGoogleFailed = "Google sign-in failed."
    override val onbRestoreTitle = "Restore your backup?"
    override val onbRestoreSubtitle = "Your account has settings saved from another device."
    override val onbStartFresh = "Start Fresh"
    override val onbFinishTitle = "You're all set"
    override val onbFinishSubtitle = "You can change all of this later in Settings."
    /**
     * onbFinishButton is the last member; any text added after it must also be declared in Strings
     * so that its override compiles.
     */
    override val onbFinishButton = "Start Watching"
}
