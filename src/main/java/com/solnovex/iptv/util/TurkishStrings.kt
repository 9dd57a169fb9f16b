/*
 * Supplies the Turkish wording for the Strings interface as a singleton object, so code typed
 * against Strings gets Turkish text without knowing the language. Fixed labels are read-only
 * properties with literal initializers. They are set once when the object is first accessed and
 * never reassigned, so the object holds no mutable state. Text that depends on a count, name,
 * time, or season and episode number comes from small override functions that build the sentence
 * with string templates on each call. Some entries are fragments meant to be joined to other text,
 * such as allChannelsGlobalSuffix with its leading space and middle dot. A few hold printf-style
 * placeholders that callers must fill.
 */
package com.solnovex.iptv.util

/**
 * Turkish [Strings] table.
 */
object TurkishStrings : Strings {

    // ── Navigation ─────────────────────────────────────────────────────────
    override val home = "Ana Sayfa"
    /**
     * Where one Turkish word serves several screens, such as Filmler for vodMovies,
     * hiddenScopeMovies and libraryTypeMovies, each screen keeps its own property. Rewording one
     * of them leaves the others as they are.
     */
    override val search = "Ara"
    override val watchlist = "İzleme Listesi"
    /**
     * Acronyms such as TV and VOD are kept in Latin capitals rather than translated. The same
     * abbreviations appear inside longer entries like iptvVod and epgWatchVod.
     */
    override val tv = "TV"
    override val vod = "VOD"
    override val vodSeries = "Diziler"
    override val vodMovies = "Filmler"
    /**
     * otherCategory has the same text as speedTestTypeOther, but they are independent properties,
     * so editing one does not change the other.
     */
    override val otherCategory = "Diğer"
    override val settings = "Ayarlar"

    // ── Settings sections ──────────────────────────────────────────────────
    override val general = "Genel"
    override val iptv = "IPTV"
    override val catalogs = "Kataloglar"
    override val addons = "Eklentiler"
    override val accounts = "Hesaplar"

    override val profilesSection = "Profiller"
    override val languageSection = "Dil"
    override val subtitlesSection = "Altyazı"

    override val aiSubtitlesSection = "AI Altyazılar"

    /**
     * Settings come as a title plus a ...Subtitle property with a one-line explanation. Any new
     * abstract member added to Strings must be given a value in this object, because a Kotlin
     * object has to implement every abstract member it inherits or it no longer compiles.
     */
    override val aiSubtitlesEnabled = "AI Altyazı Çevirisi"
    override val aiSubtitlesEnabledSubtitle = "Altyazıları AI ile çevir ve temizle"
    override val aiSubtitlesAutoSelect = "Otomatik Çevir"
    override val aiSubtitlesAutoSelectSubtitle = "Uygulama diline otomatik çevir"
    override val aiSubtitlesModel = "AI Sağlayıcı"
    override val aiSubtitlesModelSubtitle = "Çeviriyi hangi AI modeli yapacak"
    override val aiSubtitlesApiKey = "API Anahtarı"
    override val aiSubtitlesApiKeySubtitle = "Seçili sağlayıcı için API anahtarınız"
    /**
     * aiSubtitlesApiKeySet and aiSubtitlesApiKeyNotSet are alternative status words for the same
     * row. This object only holds the text; choosing between them is left to the caller.
     */
    override val aiSubtitlesApiKeySet = "Ayarlandı"
    override val aiSubtitlesApiKeyNotSet = "Ayarlanmadı"
    override val aiSubtitlesRemoveHearingImpaired = "İşitme Engelli Etiketlerini Kaldır"
    /**
     * The square brackets, slash and parentheses are literal characters. Kotlin string templates
     * react only to the dollar sign, so this text needs no escaping. The same sentence appears
     * again as onbExtraCleanSubsCaption.
     */
    override val aiSubtitlesRemoveHearingImpairedSubtitle = "Altyazılardan [MÜZİK]/(ses) tarzı etiketleri kaldırır"
    override val aiSubtitlesApiKeyDialogTitle = "AI Altyazı API Anahtarı"
    override val aiSubtitlesApiKeyDialogHint = "API anahtarınızı yapıştırın"

    override val homeServerSection = "Ev Sunucusu"
    override val homeServerKind = "Sunucu Türü"
    /**
     * The three server kinds are spelled out inside the literal and are not built from any list.
     * This subtitle is also repeated word for word as onbFeatureHomeServerCaption.
     */
    override val homeServerKindSubtitle = "Jellyfin, Emby veya Plex"
    override val homeServerConnect = "Bağlan"
    override val homeServerConnectSubtitle = "Ev medya sunucunuza giriş yapın"
    override val homeServerDisconnect = "Bağlantıyı Kes"
    /**
     * homeServerConnected and homeServerNotConnected use mixed case. The Accounts section's
     * connected and connect use capitals, so rows mixing the two sets show different casing.
     */
    override val homeServerConnected = "Bağlandı"
    override val homeServerNotConnected = "Bağlı değil"
    override val homeServerTestConnection = "Bağlantıyı Test Et"
    override val homeServerTestConnectionSubtitle = "Sunucunun erişilebilir olduğunu doğrula"
    override val homeServerRefreshLibraries = "Kütüphaneleri Yenile"
    override val homeServerRefreshLibrariesSubtitle = "Sunucudan film ve dizileri yeniden yükle"
    override val homeServerDialogTitle = "Ev Sunucusuna Bağlan"
    /**
     * The sample address inside the parentheses is just part of the hint text. Nothing in this
     * object parses or checks it.
     */
    override val homeServerUrlHint = "Sunucu Adresi (http://192.168.1.10:8096)"
    override val homeServerUsernameHint = "Kullanıcı Adı"
    override val homeServerPasswordHint = "Şifre"
    /**
     * Progress messages here end in three ASCII dots. Some later ones, such as
     * castSearchingDevices and waitingForPhone, use the single ellipsis character, so a text
     * search for one form will not find the other.
     */
    override val homeServerConnecting = "Bağlanıyor..."
    override val homeServerConnectSuccess = "Başarıyla bağlandı"
    override val homeServerConnectFailed = "Bağlantı başarısız"
    // Format pattern; callers fill in the count
    override val homeServerLibraryCount = "%d öğe"

    // ── Settings sidebar groups ────────────────────────────────────────────
    override val settingsSidebarGroupProfile = "Profil"
    /**
     * settingsSidebarGroupPlayback and playback both read Oynatma but are separate members. The
     * sidebar group and the General heading can therefore be reworded independently.
     */
    override val settingsSidebarGroupPlayback = "Oynatma"
    override val settingsSidebarGroupSources = "Kaynaklar"
    override val settingsSidebarGroupSystem = "Sistem"

    // ── General group ──────────────────────────────────────────────────────
    override val languageAndSubtitles = "Dil ve Altyazılar"
    override val playback = "Oynatma"
    override val interfaceGroup = "Arayüz"
    override val network = "Ağ"
    /**
     * appLanguage covers the interface text and contentLanguage covers titles and descriptions, as
     * their subtitles say. Onboarding repeats both titles in separate properties,
     * onbAppLanguageLabel and onbContentLanguageLabel.
     */
    override val appLanguage = "Uygulama Dili"
    override val appLanguageSubtitle = "Menü ve etiketlerin arayüz dili"
    override val contentLanguage = "İçerik Dili"
    override val contentLanguageSubtitle = "Başlıklar, açıklamalar ve meta veriler"
    override val defaultSubtitle = "Varsayılan Altyazı"
    override val defaultSubtitleSubtitle = "Altyazı dilini otomatik seç"
    override val defaultAudio = "Varsayılan Ses"
    override val defaultAudioSubtitle = "Tercih edilen ses parçası"
    /**
     * The size, colour, style, position and font rows have their value labels further down, under
     * valueSiz*, valueColor*, valueSubStyle*, valueSubOffset* and valueSubFont*. These titles
     * carry no values themselves.
     */
    override val subtitleSize = "Altyazı Boyutu"
    override val subtitleSizeSubtitle = "Altyazılar için metin boyutu"
    override val subtitleColor = "Altyazı Rengi"
    override val subtitleColorSubtitle = "Altyazılar için metin rengi"
    override val subtitleStyle = "Altyazı Stili"
    override val subtitleStyleSubtitle = "Kalın, normal veya arka plan kutulu"
    /**
     * subtitleOffset is worded as a screen position (Konumu). Its four value labels run from Alt
     * through Düşük and Orta to Yüksek, so the wording describes vertical placement, not timing.
     */
    override val subtitleOffset = "Altyazı Konumu"
    override val subtitleOffsetSubtitle = "Ekrandaki dikey konum"
    override val subtitleStylized = "Stilize Kontur"
    override val subtitleStylizedSubtitle = "Okunabilirlik için kontur/gölge ekler"
    override val subtitleFont = "Altyazı Yazı Tipi"
    override val subtitleFontSubtitle = "Altyazılarda kullanılan yazı tipi"
    override val dolbyVisionCompat = "Dolby Vision Uyumluluğu"
    /**
     * This is the same sentence as onbExtraDolbyCaption in the onboarding extras. Because that is
     * a separate property, editing this subtitle does not change the onboarding text.
     */
    override val dolbyVisionCompatSubtitle = "Bu cihaz Dolby Vision'ı çözemiyorsa HDR10 kaynakları tercih et"
    override val showLoadingStats = "Yükleme İstatistikleri"
    override val showLoadingStatsSubtitle = "Yayın yüklenirken kaynak, hız ve arabellek bilgisini göster"
    override val secondarySubtitle = "İkinci Altyazı"
    /**
     * The secondary language is described as shown together with the first one.
     * filterSubtitlesByLanguageSubtitle just below refers to both the default and this second
     * language.
     */
    override val secondarySubtitleSubtitle = "Birinciyle birlikte gösterilen ikinci altyazı dili"
    override val filterSubtitlesByLanguage = "Altyazıları Dile Göre Filtrele"
    override val filterSubtitlesByLanguageSubtitle = "Yalnızca varsayılan ve ikinci dildeki altyazıları listele"
    override val customUserAgent = "Özel User-Agent"
    /**
     * User-Agent keeps its HTTP header spelling inside the Turkish label. The subtitle explains it
     * as a custom browser identity for some providers.
     */
    override val customUserAgentSubtitle = "Bazı IPTV sağlayıcıları için özel bir tarayıcı kimliği belirle"
    override val trailerSoundEnabled = "Fragman Sesi"
    /**
     * trailerSoundEnabled and this subtitle match onbExtraTrailerSound and its caption word for
     * word, but they are kept as separate properties.
     */
    override val trailerSoundEnabledSubtitle = "Ana sayfada fragmanlar oynarken sesi otomatik aç"
    override val trailerDelay = "Fragman Gecikmesi"
    override val trailerDelaySubtitle = "Fragmanın otomatik başlamasından önce beklenecek süre"
    override val showBudget = "Bütçe Bilgisini Göster"
    override val showBudgetSubtitle = "Detay ekranında yapım bütçesini göster"
    override val spoilerBlur = "Spoiler Bulanıklığı"
    /**
     * This subtitle and spoilerBlur match onbExtraSpoilerCaption and onbExtraSpoiler exactly.
     * Changing one pair leaves the other untouched.
     */
    override val spoilerBlurSubtitle = "Henüz izlemediğin bölümlerin açıklamalarını bulanıklaştır"
    override val includeSpecials = "Özel Bölümleri Dahil Et"
    /**
     * Sezon 0 is literal text naming the specials season. It is not produced by seasonNumber or
     * seasonTitle, so it stays as written if those change.
     */
    override val includeSpecialsSubtitle = "Bölüm listelerinde Sezon 0 özel bölümlerini göster"
    override val qualityFilterPreset = "Kalite Filtresi"
    override val qualityFilterPresetSubtitle = "Yayın kaynaklarını kaliteye göre önceden filtrele"
    override val oledBlackBackground = "OLED Siyah Arkaplan"
    /**
     * This subtitle duplicates onbExtraOledCaption as an independent property.
     */
    override val oledBlackBackgroundSubtitle = "Enerji tasarrufu ve daha derin kontrast için tam siyah arkaplan kullan"

    /**
     * Some colour names overlap other tables. accentColorWhite and valueColorWhite both read
     * Beyaz, and accentColorViolet and themeName for the violet id both read Mor.
     */
    override val accentColor = "Vurgu Rengi"
    override val accentColorSubtitle = "Uygulamanın odak ve vurgu rengini seç"
    override val accentColorWhite = "Beyaz"
    override val accentColorRed = "Kırmızı"
    override val accentColorOrange = "Turuncu"
    override val accentColorYellow = "Sarı"
    override val accentColorGreen = "Yeşil"
    override val accentColorBlue = "Mavi"
    override val accentColorIndigo = "İndigo"
    override val accentColorViolet = "Mor"
    override val smoothScrolling = "Akıcı Kaydırma"
    /**
     * This subtitle duplicates onbExtraSmoothScrollCaption as an independent property.
     */
    override val smoothScrollingSubtitle = "Listelerde daha akıcı kaydırma animasyonları kullan"
    override val blockAds = "Reklamları Engelle"
    override val blockAdsSubtitle = "Reklamsız kullanım premium planla gelecek (yakında)"

    // ── IPTV per-channel genre labels ──────────────────────────────────────
    override val iptvGenreSports = "Spor"
    /**
     * Genre labels are single nouns or short phrases. iptvGenreSeries uses the singular Dizi,
     * while vodSeries and libraryTypeSeries use the plural Diziler.
     */
    override val iptvGenreMovies = "Filmler"
    override val iptvGenreNews = "Haberler"
    override val iptvGenreKids = "Çocuk"
    override val iptvGenreDocumentary = "Belgesel"
    override val iptvGenreMusic = "Müzik"
    override val iptvGenreAction = "Aksiyon"
    override val iptvGenreRomance = "Romantik"
    override val iptvGenreDrama = "Dram"
    override val iptvGenreSciFi = "Bilim Kurgu"
    override val iptvGenreFantasy = "Fantastik"
    override val iptvGenreHorror = "Korku"
    override val iptvGenreAnimation = "Animasyon"
    override val iptvGenreWar = "Savaş"
    override val iptvGenreHistory = "Tarih"
    override val iptvGenreAdventure = "Macera"
    override val iptvGenreWestern = "Western"
    override val iptvGenreReligious = "Dini"
    override val iptvGenreEntertainment = "Eğlence"
    override val iptvGenreSeries = "Dizi"
    override val iptvGenreEducation = "Eğitim"
    override val iptvGenreComedy = "Komedi"
    override val iptvGenreCulture = "Kültür"
    override val iptvGenreLifestyle = "Yaşam Tarzı"
    /**
     * The ampersand in İş & Ekonomi is a literal character and needs no escaping in a Kotlin
     * string.
     */
    override val iptvGenreBusiness = "İş & Ekonomi"
    override val iptvGenreClassic = "Klasik"
    override val iptvGenreOutdoor = "Doğa"
    override val iptvGenreTravel = "Seyahat"
    override val iptvGenreFamily = "Aile"
    override val iptvGenreCooking = "Yemek"
    override val iptvGenreAuto = "Otomobil"
    override val iptvGenreWeather = "Hava Durumu"
    override val iptvGenreScience = "Bilim"
    override val iptvGenreShop = "Alışveriş"

    // ── All Channels screen ────────────────────────────────────────────────
    override val allChannelsGlobalSuffix = " · Genel"
    /**
     * These headings are typed in capitals, including the dotted capital İ in KALİTE and
     * KATEGORİLER. Nothing uppercases them at run time, so the capital forms must be written by
     * hand when edited.
     */
    override val allChannelsSectionQuality = "KALİTE"
    override val allChannelsSectionCountries = "ÜLKELER"
    override val allChannelsSectionCategories = "KATEGORİLER"

    // ── SIMKL ──────────────────────────────────────────────────────────────
    override val simklSubtitle = "İzleme listesi ve izlenen geçmişini SIMKL'de takip et"
    /**
     * The service name is kept as a proper noun. The Turkish case endings after the apostrophe
     * ('de, 'e) are fixed text written for this specific name.
     */
    override val simklSyncTitle = "SIMKL Senkronu"
    override val simklSyncSubtitle = "İzleme listesi ve izlenen etkinliği SIMKL'e de gönder"

    // ── Player settings ────────────────────────────────────────────────────
    override val autoPlayNext = "Sonrakini Otomatik Oynat"
    /**
     * autoPlayNext and this subtitle match onbExtraNextEpisode and its caption exactly, as
     * separate properties.
     */
    override val autoPlayNextSubtitle = "Sonraki bölümü otomatik başlat"
    override val autoPlaySingleSource = "Tek Kaynağı Otomatik Oynat"
    override val autoPlaySingleSourceSubtitle = "Tek kaynak varsa seçiciyi atla"
    /**
     * Min stays abbreviated in the title while the subtitle spells out minimum. No list of
     * accepted qualities appears in this text.
     */
    override val autoPlayMinQuality = "Otomatik Oynatma Min Kalite"
    override val autoPlayMinQualitySubtitle = "Otomatik oynatma için minimum kalite"
    override val trailerAutoPlay = "Fragman Otomatik Oynat"
    override val trailerAutoPlaySubtitle = "Hero bannerda fragmanları oynat"
    override val matchFrameRate = "Kare Hızı Eşleme"
    /**
     * The modes in this subtitle use their own wording. The label shown for a chosen mode comes
     * from valueFrameRateOff, valueFrameRateSeamless and valueFrameRateAlways, where the middle
     * one reads Yalnızca Kesintisiz.
     */
    override val matchFrameRateSubtitle = "Kapalı, Sorunsuz veya Her Zaman"
    override val volumeBoost = "Ses Yükseltme"
    /**
     * LoudnessEnhancer is the Android audio effect class name, kept as it stands inside the
     * Turkish sentence.
     */
    override val volumeBoostSubtitle = "Sessiz kaynakları sistem LoudnessEnhancer ile güçlendir"
    override val cardLayout = "Kart Düzeni"
    override val cardLayoutSubtitle = "Yatay veya poster kartları"
    override val uiMode = "Arayüz Modu"
    /**
     * The three forced modes named here correspond to uiModeTv, uiModeTablet and uiModePhone.
     * uiModeAuto is a fourth value label that this subtitle does not mention.
     */
    override val uiModeSubtitle = "TV, Tablet veya Telefon zorla"
    override val skipProfileSelection = "Profil Seçimini Atla"
    override val skipProfileSelectionSubtitle = "Son kullanılan profili otomatik yükle"
    override val clockFormat = "Saat Biçimi"
    override val clockFormatSubtitle = "12 saat veya 24 saat zaman gösterimini seç"
    override val dnsProvider = "DNS Sağlayıcı"
    override val dnsProviderSubtitle = "API ve yayın isteklerini çöz"

    // ── Setting value labels ───────────────────────────────────────────────
    override val uiModeTv = "TV"
    override val uiModeTablet = "Tablet"
    override val uiModePhone = "Telefon"
    override val uiModeAuto = "Otomatik"
    /**
     * The clock values put the number first and the word saat after it, matching the wording of
     * clockFormatSubtitle.
     */
    override val valueClock12Hour = "12 saat"
    override val valueClock24Hour = "24 saat"
    /**
     * The valueSiz* names are used as they stand. Küçük, Orta, Büyük and Çok Büyük give four
     * steps. vodSizeSmall through vodSizeLarge repeat the first three words in separate
     * properties.
     */
    override val valueSizSmall = "Küçük"
    override val valueSizMedium = "Orta"
    override val valueSizLarge = "Büyük"
    override val valueSizExtraLarge = "Çok Büyük"
    override val valueColorWhite = "Beyaz"
    override val valueColorYellow = "Sarı"
    override val valueColorGreen = "Yeşil"
    override val valueColorCyan = "Camgöbeği"
    override val valueSubStyleBold = "Kalın"
    override val valueSubStyleNormal = "Normal"
    /**
     * Arka plan kutulu matches the last item in subtitleStyleSubtitle. That subtitle lists bold,
     * normal and boxed background in the same order as these three labels.
     */
    override val valueSubStyleBackground = "Arka plan kutulu"
    override val valueSubOffsetBottom = "Alt"
    override val valueSubOffsetLow = "Düşük"
    override val valueSubOffsetMedium = "Orta"
    override val valueSubOffsetHigh = "Yüksek"
    override val valueSubFontDefault = "Varsayılan"
    override val valueSubFontSansSerif = "Sans Serif"
    override val valueSubFontSerif = "Serif"
    /**
     * The monospace font is named by its meaning, Sabit Genişlik, while sans-serif and serif keep
     * their typographic names.
     */
    override val valueSubFontMonospace = "Sabit Genişlik"
    override val valueFrameRateOff = "Kapalı"
    override val valueFrameRateSeamless = "Yalnızca Kesintisiz"
    override val valueFrameRateAlways = "Her Zaman"
    override val valueCardLandscape = "Yatay"
    override val valueCardPoster = "Poster"
    /**
     * valueQualityAny and vodAny both read Herhangi. The onboarding quality row uses
     * onbQualityUnlimited instead.
     */
    override val valueQualityAny = "Herhangi"
    override val valueDnsSystem = "Sistem DNS"
    /**
     * The three provider labels after valueDnsSystem are read again by onbCnameOptions, which
     * splices them into a help sentence. Renaming one here changes that sentence as well.
     */
    override val valueDnsCloudflare = "Cloudflare"
    override val valueDnsGoogle = "Google"
    override val valueDnsAdguard = "AdGuard"

    // ── IPTV ───────────────────────────────────────────────────────────────
    override val playlist = "Oynatma Listesi"
    /**
     * The playlist format and guide names stay untranslated. The text lists the same inputs the
     * IPTV dialog labels ask for: an address, an optional username and password, and an optional
     * guide address.
     */
    override val playlistSubtitleNotSet = "M3U URL (veya Xtream host/kullanıcı/şifre) ve isteğe bağlı EPG URL ayarla"
    override val playlistSubtitleConfigured = "Oynatma listesi yapılandırıldı"
    /**
     * Value-column texts in this section, such as AYARLANMADI, YÜKLENİYOR and SİL, are capitals
     * written out by hand with the dotted İ.
     */
    override val playlistValueNotSet = "AYARLANMADI"
    /**
     * Builds the count text with a template and no plural handling. Turkish keeps the noun in one
     * form after a number, so count 1 gives 1 KANAL and count 250 gives 250 KANAL. Zero or
     * negative counts are inserted unchanged.
     */
    override fun playlistValueChannels(count: Int) = "$count KANAL"
    /**
     * Prefixes the given value with MAC and a colon. The value is inserted exactly as passed, with
     * no case change or format check.
     */
    override fun macLabel(mac: String) = "MAC: $mac"

    override val refreshIptvData = "IPTV Verilerini Yenile"
    /**
     * There are three subtitle states for the refresh row: one while loading and two for idle. The
     * second idle text also mentions the guide data. Choosing among them is left to the caller.
     */
    override val refreshIptvSubtitleLoading = "Kanallar ve EPG yenileniyor..."
    override val refreshIptvSubtitleReload = "Oynatma listesini şimdi yeniden yükle"
    override val refreshIptvSubtitleReloadWithEpg = "Oynatma listesini ve EPG'yi şimdi yeniden yükle"
    override val refreshIptvValueLoading = "YÜKLENİYOR"
    override val refreshIptvValueRefresh = "YENİLE"

    override val deleteM3uPlaylist = "M3U Listesini Sil"
    override val deleteM3uSubtitleEmpty = "Yapılandırılmış oynatma listesi yok"
    /**
     * Names what removal takes away: the list, the guide data and the favourites. The text is
     * static and does not reflect what is actually stored.
     */
    override val deleteM3uSubtitleRemove = "M3U, EPG ve favorileri kaldır"
    override val deleteM3uValueEmpty = "BOŞ"
    override val deleteM3uValueDelete = "SİL"

    /**
     * stalkerPortalMac and stalkerPortal differ only by the (MAC) suffix. stalkerPortalTitle
     * repeats the plain name as a separate property for the dialog heading.
     */
    override val stalkerPortalMac = "Stalker Portal (MAC)"
    override val stalkerPortal = "Stalker Portal"
    override val stalkerNotConfigured = "Yapılandırılmadı"
    /**
     * EKLE and DÜZENLE are the two value-column actions. addCatalogValueAdd repeats EKLE as its
     * own property.
     */
    override val stalkerValueAdd = "EKLE"
    override val stalkerValueEdit = "DÜZENLE"

    // ── Catalogs ───────────────────────────────────────────────────────────
    override val catalogsInfo =
        "Trakt/MDBList URL'leri elle eklenebilir. Eklenti katalogları otomatik görünür."
    override val addCatalog = "Katalog Ekle"
    override val addCatalogSubtitle = "Trakt veya MDBList katalog URL'si içe aktar"
    override val addCatalogValueAdd = "EKLE"
    override val discoverAnime = "Anime"
    override val discoverCatalogs = "Katalog Keşfet"
    override val discoverCatalogsSubtitle = "Herkese açık Trakt ve MDBList listelerini ara"
    /**
     * The certification filter is worded as an age limit, Yaş Sınırı. discoverSortPopularity and
     * discoverHideWatched are the other discover filter labels.
     */
    override val discoverCertification = "Yaş Sınırı"
    override val discoverHideWatched = "İzlenenleri Gizle"
    override val discoverSortPopularity = "Popülerlik"
    override val discoverCatalogsSearchPlaceholder = "İsimle ara..."
    override val discoverCatalogsEmpty = "Liste bulunamadı"
    override val discoverCatalogsAdd = "Ekle"
    override val discoverCatalogsAdded = "Eklendi"
    /**
     * Includes its own parentheses, so a caller places it after a name with a space rather than
     * adding brackets.
     */
    override val builtIn = "(Yerleşik)"
    override val preinstalledCatalog = "Önceden yüklenmiş katalog"
    override val customCatalog = "Özel katalog"

    // ── Addons ─────────────────────────────────────────────────────────────
    override val manageAddons = "Eklentileri Yönet"
    /**
     * The initializer continues on the next line. Kotlin reads past the line break because a
     * declaration ending in '=' is not yet complete.
     */
    override val addonsInfo =
        "Yüklü eklentiler akış kaynaklarını, altyazıları ve katalogları genişletir."
    override val noAddonsInstalled = "Yüklü eklenti yok"
    /**
     * The repository texts assume the two steps stated in cloudstreamRepositoriesInfo: add a
     * repository first, then install plugins from its index.
     */
    override val cloudstreamRepositories = "CloudStream Depoları"
    override val cloudstreamRepositoriesInfo =
        "Önce bir depo ekleyin, sonra dizinindeki eklentileri kurun."
    override val noCloudstreamRepositories = "Eklenmiş CloudStream deposu yok"
    override val addCustomAddon = "Özel Eklenti Ekle"
    /**
     * addCloudstreamRepository and addCloudstreamRepositoryTitle hold identical text but are
     * separate, so the row and the dialog heading can diverge.
     */
    override val addCloudstreamRepository = "CloudStream Deposu Ekle"
    override val browsePlugins = "Eklentilere Göz At"
    override val deleteAddon = "Eklentiyi sil"
    override val removeRepository = "Depoyu kaldır"
    override val cloudstreamSideloadOnly =
        "CloudStream depoları yalnızca sideload sürümünde kullanılabilir"

    // ── Accounts ───────────────────────────────────────────────────────────
    override val linkedAccounts = "Bağlı Hesaplar"
    override val gCloud = "G-Cloud"
    /**
     * The subtitle lists profiles, add-ons, catalogs and IPTV settings as what the optional
     * account syncs. The list is fixed text.
     */
    override val gCloudSubtitle = "Profilleri, eklentileri, katalogları ve IPTV ayarlarını senkronize etmek için isteğe bağlı hesap"
    override val traktTv = "Trakt.tv"
    override val traktTvSubtitle = "İzleme geçmişini, ilerlemeyi ve izleme listesini senkronize et"
    override val switchProfile = "Profil Değiştir"
    override val switchProfileSubtitle = "Farklı bir kullanıcı profiline geç"
    override val switchProfileAction = "DEĞİŞTİR"
    /**
     * BAĞLI and BAĞLAN are a status word and an action word in capitals. They are distinct from
     * homeServerConnected and onbConnect, which use mixed case.
     */
    override val connected = "BAĞLI"
    override val connect = "BAĞLAN"
    /**
     * Ends with a colon so the code can follow it. codeLabel builds the same idea with the code
     * filled in, and onbCodeLabel is a bare label without a colon.
     */
    override val enterCode = "Kodu girin:"
    /**
     * Tells the user that pressing OK cancels the wait. OK is kept in Latin capitals like in the
     * other remote-control hints.
     */
    override val waitingForAuthorization = "Yetkilendirme bekleniyor... (İptal için OK'a basın)"

    // ── Dialog titles / fields ─────────────────────────────────────────────
    override val addAddon = "Eklenti Ekle"
    override val addCloudstreamRepositoryTitle = "CloudStream Deposu Ekle"
    override val url = "URL"
    override val cloudstreamRepositoryUrl = "Depo URL'si"
    override val configureIptv = "IPTV Yapılandır"
    override val m3uUrlOrXtreamHost = "M3U URL veya Xtream Ana Bilgisayar"
    override val m3uUrlPlaceholder = "https://saglayici.host:port"
    /**
     * The optional marker is written into the field labels in parentheses, so xtreamUsername,
     * xtreamPassword and epgUrlOptional carry İsteğe Bağlı in their own text. xtreamRequiresBoth
     * further down is the message for filling only one of the two.
     */
    override val xtreamUsername = "Xtream Kullanıcı Adı (İsteğe Bağlı)"
    override val xtreamUsernamePlaceholder = "kullanıcı adı"
    override val xtreamPassword = "Xtream Şifre (İsteğe Bağlı)"
    override val xtreamPasswordPlaceholder = "şifre"
    override val epgUrlOptional = "EPG URL (İsteğe Bağlı)"
    /**
     * The placeholder says an empty field leads to the guide address being derived automatically.
     * This object does no such derivation; it only holds the sentence.
     */
    override val epgUrlPlaceholder = "Xtream için otomatik türetmek üzere boş bırakın"
    override val stalkerPortalTitle = "Stalker Portal"
    override val portalUrl = "Portal URL"
    override val portalUrlPlaceholder = "http://portal.ornek.com"
    override val macAddress = "MAC Adresi"
    override val macAddressPlaceholder = "00:1A:79:XX:XX:XX"
    override val addCatalogTitle = "Katalog Ekle"
    override val catalogUrl = "Katalog URL"
    override val renameCatalog = "Kataloğu Yeniden Adlandır"
    override val title = "Başlık"
    /**
     * These dialog titles repeat earlier row titles. defaultSubtitlesTitle is plural while
     * defaultSubtitle is singular; dnsProviderTitle, defaultAudioTitle and contentLanguageTitle
     * match their row titles exactly.
     */
    override val defaultSubtitlesTitle = "Varsayılan Altyazılar"
    override val defaultAudioTitle = "Varsayılan Ses"
    override val dnsProviderTitle = "DNS Sağlayıcı"
    override val contentLanguageTitle = "İçerik Dili"

    // ── G-Cloud / sign-in ──────────────────────────────────────────────────
    override val gCloudSignIn = "G-Cloud Giriş"
    override val email = "E-posta"
    override val password = "Şifre"
    override val cancel = "İptal"
    override val signIn = "Giriş Yap"
    override val create = "Oluştur"
    override val signInDescription = "Giriş yapmak için e-posta ve şifrenizi girin."
    /**
     * The tip names the TV keyboard and the D-pad. The remote hints in this object keep D-pad, OK
     * and Enter as untranslated key names.
     */
    override val signInTip = "İpucu: TV klavyesini kullanın. Gezinmek için D-pad."
    override val gCloudPairing = "G-Cloud Eşleştirme"
    override val signInToLink = "Bu cihazı bağlamak için e-posta ve şifrenizle giriş yapın."
    override val scanQrToLink = "Giriş yapıp bu TV'yi bağlamak için bu QR kodu tarayın."
    override val waitingForApproval = "Onay bekleniyor..."
    /**
     * The Tv variants are separate texts. useEmailPasswordTv swaps 've' for a slash, while
     * useGoogleAccountTv is identical to useGoogleAccount.
     */
    override val useEmailPassword = "E-posta ve Şifre Kullan"
    override val useEmailPasswordTv = "E-posta/Şifre Kullan"
    override val useGoogleAccount = "Google Hesabını Kullan"
    override val useGoogleAccountTv = "Google Hesabını Kullan"
    override val linkYourDevice = "Cihazınızı Bağlayın"
    override val scanQrToConnect = "Hesabınızı güvenle bağlamak için QR kodu telefonunuzla tarayın"
    override val signInToConnect = "Bu cihazı güvenle bağlamak için e-posta ve şifrenizle giriş yapın"
    override val securePairing = "Göktürk Cloud ile güvenli eşleştirme"
    /**
     * Uses the single ellipsis character, unlike waitingForApproval above, which uses three ASCII
     * dots.
     */
    override val waitingForPhone = "Telefonunuzdan onay bekleniyor…"
    override val deviceLinkedSuccess = "Cihaz başarıyla bağlandı!"

    // ── Update dialog ──────────────────────────────────────────────────────
    override val downloadingUpdate = "Güncelleme indiriliyor..."
    override val preparing = "Hazırlanıyor..."
    override val close = "Kapat"
    override val ignore = "Yoksay"
    override val install = "Yükle"
    override val download = "İndir"
    /**
     * latest is a bare word, Son. Full version sentences come from currentVersionToLatest and
     * currentVersionUpToDate further down.
     */
    override val latest = "Son"
    override val allowUnknownSources = "Bilinmeyen Kaynaklara İzin Ver"
    /**
     * The message starts on the next line after '='. APK stays in Latin letters and takes the
     * Turkish possessive ending after an apostrophe.
     */
    override val allowUnknownSourcesDescription =
        "İndirilen güncelleme APK'sının yüklenebilmesi için Göktürk IPTV'nin bilinmeyen kaynaklardan yüklemeye izin verin."
    override val openSettings = "Ayarları Aç"

    // ── Dialog shared ──────────────────────────────────────────────────────
    override val pasteFromClipboard = "Panodan Yapıştır"
    override val paste = "Yapıştır"
    override val confirm = "Onayla"
    /**
     * Navigation hints join their parts with a bullet character. pressEnterToSelectPicker is the
     * shorter form without the D-pad part.
     */
    override val pressEnterToSelect = "Seçmek için Enter'a basın • D-pad ile gezinin"
    override val useDpadToMove = "Gezinmek için D-pad, alanı düzenlemek için OK'a basın"
    override val tapFieldToEdit = "Düzenlemek için alana dokunun, bittiğinde Onayla'ya dokunun"
    /**
     * Packs two instructions into one line, separated by a bullet: OK edits or selects, and the
     * keyboard must be closed before going back.
     */
    override val okEditSelectBack = "OK: düzenle/seç • Geri: önce klavyeyi kapatın"
    override val pressEnterToSelectPicker = "Seçmek için Enter'a basın"

    // ── Common errors / retry ──────────────────────────────────────────────
    override val unableToLoadContent = "İçerik yüklenemedi"
    override val pleaseCheckConnection = "Lütfen bağlantınızı kontrol edin"
    override val retry = "Tekrar Dene"

    // ── Hero / detail screens ──────────────────────────────────────────────
    override val inCinema = "Vizyonda"
    /**
     * The live badge is stored in capitals, like ongoing below. The İ and other Turkish capitals
     * are typed directly rather than produced by an uppercase call.
     */
    override val live = "CANLI"
    override val play = "Oynat"
    override val details = "Detaylar"
    override val includedWithPrime = "Prime ile Dahil"
    /**
     * noDescriptionAvailable and noEpisodeSynopsis end with a period, while most short status
     * labels nearby do not.
     */
    override val noDescriptionAvailable = "Açıklama mevcut değil."
    override val sources = "Kaynaklar"
    override val trailer = "Fragman"
    /**
     * watched is the status word and markWatched the action. markAsWatched in the content-card
     * section has the same text as markWatched but is a separate property.
     */
    override val watched = "İzlendi"
    override val markWatched = "İzlendi Olarak İşaretle"
    override val seasons = "Sezonlar"
    override val episodes = "Bölümler"
    override val cast = "Oyuncular"
    override val moreLikeThis = "Benzer İçerikler"
    override val reviews = "Yorumlar"
    override val ongoing = "DEVAM EDİYOR"
    override val noEpisodeSynopsis = "Bölüm özeti mevcut değil."
    /**
     * The sentence continues on the next line after '='. The word hâlâ keeps its circumflex as a
     * literal character.
     */
    override val debridTorrentPending =
        "Bu debrid torrent hâlâ indiriliyor. Başka bir kaynak deneyin veya biraz bekleyin."

    // ── Source selection ───────────────────────────────────────────────────
    override val allSources = "Tüm kaynaklar"
    override val selectSource = "Kaynak Seç"
    override val total = "Toplam"
    /**
     * Stored in capitals, unlike the mixed-case selectSource and availableSources around it.
     */
    override val filterBySource = "KAYNAĞA GÖRE FİLTRELE"
    override val availableSources = "Mevcut Kaynaklar"
    override val findingSources = "Kaynaklar aranıyor..."
    override val noStreamingAddons = "Yayın Eklentisi Yok"
    override val noSourcesFound = "Kaynak bulunamadı"
    /**
     * The escaped \n splits the message so the settings path sits on its own second line. The
     * arrow between Ayarlar and Eklentiler is a literal character.
     */
    override val goToSettingsAddons =
        "Yayın eklentisi eklemek için\nAyarlar → Eklentiler'e gidin"
    override val tryAddingMoreAddons = "Daha fazla eklenti eklemeyi deneyin"

    // ── Search ─────────────────────────────────────────────────────────────
    override val searchPlaceholder = "Ara veya keşfet... \"en iyi 10 korku filmi\" deneyin"
    /**
     * allGenres and anyLanguage are the no-filter choices of the search pickers. vodAny and
     * valueQualityAny play the same role elsewhere with the word Herhangi.
     */
    override val allGenres = "Tüm Türler"
    override val anyLanguage = "Herhangi Bir Dil"

    // ── Watchlist ──────────────────────────────────────────────────────────
    override val myWatchlist = "İZLEME LİSTEM"
    /**
     * The empty-watchlist state is a title plus a subtitle, in mixed case. The list heading
     * myWatchlist above is in capitals.
     */
    override val watchlistEmpty = "İzleme listeniz boş"
    override val watchlistEmptySubtitle = "Daha sonra izlemek için film ve dizi ekleyin"

    // ── Profile selection ──────────────────────────────────────────────────
    override val manageProfiles = "Profilleri Yönet"
    /**
     * Asks the profile question directly and ends with a question mark.
     */
    override val whosWatching = "Kim izliyor?"
    override val addProfile = "Profil Ekle"
    override val done = "Bitti"
    override val connectToGCloud = "G-Cloud'a Bağlan"
    override val editProfile = "Profili Düzenle"
    override val save = "Kaydet"
    override val delete = "Sil"
    override val profileName = "Profil adı"

    // ── Player overlay ─────────────────────────────────────────────────────
    override val skipIntro = "Giriş Atla"
    /**
     * skipIntro, skipRecap and skipEnding each name the segment being skipped, while skip is the
     * bare verb without a segment name.
     */
    override val skipRecap = "Özeti Atla"
    override val skipEnding = "Sonu Atla"
    override val skip = "Atla"
    override val nextEpisode = "Sonraki Bölüm"
    override val subtitles = "Altyazılar"
    /**
     * audio and volume both read Ses, and audioTrack adds Parçası. Each is its own property.
     */
    override val audio = "Ses"
    override val audioTrack = "Ses Parçası"
    override val noAudioTracks = "Ses parçası bulunamadı"
    override val pressBackToClose = "Kapatmak için GERİ'ye basın"
    override val zoom = "Yakınlaştır"
    override val fill = "Doldur"
    override val fit = "Sığdır"
    override val fetchingSubtitles = "Altyazılar getiriliyor..."
    override val loadingStreams = "Yayınlar yükleniyor..."
    override val startingPlayback = "Oynatma başlatılıyor..."
    override val newEpisodeBadge = "Yeni Bölüm"
    override val subtitlesAndAudio = "Altyazılar ve Ses"
    /**
     * The ten-second step is written into the text of rewind10s and forward10s. No number is
     * passed in, so if the seek step changes these texts must be edited by hand.
     */
    override val rewind10s = "10sn geri"
    override val pause = "Duraklat"
    override val forward10s = "10sn ileri"
    override val volume = "Ses"
    override val muted = "Sessiz"

    // ── Player errors ──────────────────────────────────────────────────────
    override val addonSetupRequired = "Eklenti Kurulumu Gerekli"
    override val playbackError = "Oynatma Hatası"
    override val unknownError = "Bilinmeyen bir hata oluştu"
    /**
     * Built from two literals joined with '+'. The first ends with a space so the two sentences do
     * not run together. The '+' sits at the end of the line so Kotlin keeps reading the expression
     * on the next line.
     */
    override val addonExplanation =
        "Göktürk IPTV video kaynakları bulmak için topluluk yayın eklentilerini kullanır. " +
        "En az bir yayın eklentisi olmadan içerik oynatılamaz."
    /**
     * tryAgain and goBack are capitals, while retry elsewhere reads Tekrar Dene in mixed case.
     */
    override val tryAgain = "TEKRAR DENE"
    override val goBack = "GERİ DÖN"
    override val loadingSources = "Kaynaklar yükleniyor..."
    override val findingBestStream = "En iyi kalitede yayın aranıyor..."
    /**
     * Both start-failure messages end with the same advice to try another source.
     * sourceNotStartRetries covers giving up after retries; sourceNotStartTimeout covers not
     * starting in time.
     */
    override val sourceNotStartRetries =
        "Kaynak denemeler sonrası başlamadı. Başka bir kaynak deneyin."
    override val sourceNotStartTimeout =
        "Kaynak zamanında başlamadı. Başka bir kaynak deneyin."
    override val codecNotSupported = "Bu cihaz tarafından desteklenmeyen codec"
    override val networkTimeout = "Kaynak yüklenirken ağ zaman aşımı"
    override val sourceServerRejected = "Kaynak sunucusu oynatma isteğini reddetti"
    override val sourceFormatInvalid = "Kaynak formatı geçersiz veya desteklenmiyor"
    override val sourceFailedToPlay = "Kaynak oynatılamadı"
    /**
     * A fragment that begins with a period and a space, so it must be appended to a message with
     * no final period. For example, sourceFailedToPlay followed by this gives 'Kaynak
     * oynatılamadı. Başka bir kaynak deneyin.'
     */
    override val tryAnotherSource = ". Başka bir kaynak deneyin."
    /**
     * Begins with a space and the word başlangıçta (at startup), so it too is meant to follow
     * another message. Joined after one, it adds where the failure happened plus the retry advice.
     */
    override val tryAnotherSourceStartup =
        " başlangıçta. Başka bir kaynak denemek işe yarayabilir."

    // ── Audio channel labels ───────────────────────────────────────────────
    override val mono = "Mono"
    override val stereo = "Stereo"
    /**
     * Uses arrow characters for the remote keys and bullets between hints. GERİ is in capitals, as
     * in pressBackToClose.
     */
    override val subtitleNavHint = "← → Sekme değiştir • ↑↓ Gezin • GERİ Kapat"
    override val unknownLanguage = "Bilinmeyen"

    // ── Content cards ──────────────────────────────────────────────────────
    override val setup = "Kurulum"
    override val error = "Hata"
    /**
     * tvSeries and iptvGenreSeries both read Dizi in the singular for card badges, while vodSeries
     * uses the plural.
     */
    override val tvSeries = "Dizi"
    override val movie = "Film"
    override val selected = "Seçili"
    /**
     * ŞİMDİ, SONRA and DAHA SONRA are capital time slots, with the dotted İ of ŞİMDİ stored
     * directly.
     */
    override val now = "ŞİMDİ"
    override val next = "SONRA"
    override val later = "DAHA SONRA"
    override val addToWatchlist = "İzleme Listesine Ekle"
    override val removeFromWatchlist = "İzleme Listesinden Kaldır"
    override val markAsWatched = "İzlendi Olarak İşaretle"
    override val markAsUnwatched = "İzlenmedi Olarak İşaretle"
    override val viewDetails = "Detayları Görüntüle"
    override val markSeasonWatched = "Sezonu İzlendi Olarak İşaretle"

    // ── Home screen ────────────────────────────────────────────────────────
    override val pressBackToCancel = "İptal için Geri'ye basın"
    override val quickActions = "Hızlı İşlemler"
    /**
     * Uses the shortened name İzlemeye Devam with an apostrophe case ending. The row title
     * continueWatching is the full İzlemeye Devam Et.
     */
    override val removeContinueWatching = "İzlemeye Devam'dan Kaldır"
    override val upNext = "SIRADA"
    override val playNow = "ŞİMDİ OYNAT"

    // ── Cast carousel ──────────────────────────────────────────────────────
    override val biography = "Biyografi"
    override val knownFor = "Bilinen Yapımlar"

    // ── Navigation ─────────────────────────────────────────────────────────
    override val back = "Geri"

    // ── IPTV channel list ──────────────────────────────────────────────────
    override val selectAChannel = "Bir kanal seçin"
    /**
     * Same text as onbIptvLoading, kept as a separate property.
     */
    override val loadingChannels = "Kanallar yükleniyor..."
    override val noChannelsInGroup = "Bu grupta kanal yok"
    override val noEpg = "EPG Yok"
    override val iptvNotConfigured = "IPTV yapılandırılmadı"
    override val openSettingsAddM3u = "Ayarları açın ve M3U URL'nizi ekleyin."

    // ── IPTV Portal ────────────────────────────────────────────────────────
    override val myFavorites = "Favoriler"
    override val continueWatching = "İzlemeye Devam Et"
    override val favoriteTV = "Favori TV"
    override val iptvVod = "IPTV VOD"
    override val catalogCannotBeRemoved = "Bu katalog kaldırılamaz"

    // ── Channel group context menu ─────────────────────────────────────────
    override val groupFavorite = "Favori"
    /**
     * groupMoveUp and channelMoveUp are identical texts in separate properties, as are
     * groupMoveDown and channelMoveDown. The group and channel menus can therefore be reworded
     * independently.
     */
    override val groupUnfavorite = "Favoriden Kaldır"
    override val groupHide = "Kategoriyi Gizle"
    override val groupMoveUp = "Yukarı Taşı"
    override val groupMoveDown = "Aşağı Taşı"
    override val iptvPlaylistLabel = "Liste Etiketi"
    override val iptvPlaylistLabelSubtitle = "Kategori panelinde bölüm başlığı olarak gösterilir"
    override val iptvHideGlobalCategories = "Global Kategorileri Gizle"
    /**
     * The word global in single quotes is literal text telling the user which category names are
     * hidden. This object applies no matching itself.
     */
    override val iptvHideGlobalCategoriesSubtitle = "Adında 'global' geçen kategorileri gizle"
    override val iptvRefreshInterval = "Yenileme Aralığı"
    override val iptvStartupChannel = "Başlangıç Kanalı"
    /**
     * The parenthesised note says an empty value means the last channel. This is text only;
     * nothing here enforces it.
     */
    override val iptvStartupChannelSubtitle = "Açılışta seçilen kanal (boş = son kanal)"
    override val iptvAutoOpenOnStart = "Başlangıçta TV'yi Aç"
    override val iptvAutoOpenOnStartSubtitle = "Uygulama açıldığında doğrudan TV sekmesine git"
    override val iptvShowChannelNumbers = "Kanal Numaralarını Göster"
    override val iptvShowChannelNumbersSubtitle = "Kanal listesinde numara göster"
    override val iptvPreferHd = "HD Kanalları Tercih Et"
    override val iptvPreferHdSubtitle = "Kanal seçiminde HD akışlara öncelik ver"
    override val iptvSmartFilter = "Akıllı Kanal Filtreleme"
    override val iptvSmartFilterSubtitle = "Ülkeye göre filtrele ve kaliteyi otomatik önceliklendir"
    override val iptvAutoEpg = "Otomatik EPG Kaynakları"
    override val iptvAutoEpgSubtitle = "TV rehberi verisini otomatik tamamla. Kendi EPG kaynağınızı eklediyseniz çakışmayı önlemek için kapatın"
    override val iptvChannelSwitchBuffer = "Kanal Geçiş Arabelleği"
    /**
     * The ~2-3sn estimate is literal text, tilde and range included. It does not come from any
     * measured value.
     */
    override val iptvChannelSwitchBufferSubtitle = "Kapalı = en hızlı geçiş ama takılma ihtimali daha yüksek. Yüksek = daha yavaş açılış (~2-3sn) ama en kararlı"

    /**
     * The buffer levels run KAPALI, DÜŞÜK, ORTA and YÜKSEK, from fastest switch to most stable, as
     * iptvChannelSwitchBufferSubtitle describes.
     */
    override val bufferOff = "KAPALI"
    override val bufferLow = "DÜŞÜK"
    override val bufferMedium = "ORTA"
    override val bufferHigh = "YÜKSEK"

    override val searchChannels = "Kanal Ara"
    override val searchChannelsPlaceholder = "Kanal adı..."
    override val searchChannelsHint = "Kanal listenizde aramak için yazmaya başlayın"
    override val searchChannelsNoResults = "Kanal bulunamadı"

    // ── General: Legal ───────────────────────────────────────────────────────
    override val legalSectionTitle = "Yasal"
    /**
     * Three literals are joined with '+', and each one but the last ends in a space. The app name
     * inside the text is fixed and must be edited here if it changes.
     */
    override val legalDisclaimer =
        "Göktürk IPTV herhangi bir yayın veya medya içeriği barındırmaz, sağlamaz veya dağıtmaz. " +
        "Yalnızca sizin eklediğiniz IPTV playlist'lerini ve yayın kaynaklarını oynatır. " +
        "Eklediğiniz içeriğe erişim için yasal hakkınız olduğundan emin olmak sizin sorumluluğunuzdadır."
    override val privacyPolicy = "Gizlilik Politikası"
    override val privacyPolicySubtitle = "Verileriniz nasıl toplanır ve kullanılır"
    override val termsOfService = "Kullanım Şartları"
    override val termsOfServiceSubtitle = "Göktürk IPTV kullanım kuralları"
    override val deleteAccount = "Hesabı Sil"
    override val deleteAccountSubtitle = "Hesabınızı ve verilerinizi kalıcı olarak silin"

    // ── General: Cloud sync ───────────────────────────────────────────────
    override val syncNow = "Senkronize Et"
    /**
     * Sync and restore run in opposite directions: syncNowSubtitle backs settings up to the cloud,
     * and restoreSettingsSubtitle downloads them to this device. Their completion and failure
     * messages follow.
     */
    override val syncNowSubtitle = "Tüm ayarları buluta yedekle"
    override val restoreSettings = "Ayarları Geri Yükle"
    override val restoreSettingsSubtitle = "Buluttaki ayarları bu cihaza indir"
    override val cloudSyncComplete = "Bulut senkronizasyonu tamamlandı"
    override val cloudRestoreComplete = "Bulut geri yükleme tamamlandı"
    override val noCloudBackupFound = "Bulut yedeği bulunamadı"
    override val cloudRestoreFailed = "Bulut geri yükleme başarısız"

    // ── General: About ────────────────────────────────────────────────────
    override val about = "Hakkında"
    /**
     * About-screen labels name the fields only. The values beside them, such as the model or the
     * version, are not part of these texts.
     */
    override val aboutDeviceInfoTitle = "Cihaz Bilgileri"
    override val aboutDeviceId = "Cihaz Kimliği"
    override val aboutDeviceModel = "Model"
    override val aboutDeviceManufacturer = "Üretici"
    override val aboutDeviceAndroidVersion = "Android Sürümü"
    override val aboutDeviceResolution = "Ekran Çözünürlüğü"
    override val aboutDeviceCpu = "İşlemci Mimarisi"
    override val aboutAppInfoTitle = "Uygulama Bilgileri"
    override val aboutAppVersion = "Sürüm"
    override val aboutAppBuildType = "Yapı Türü"
    override val aboutAppPackage = "Paket Adı"
    override val aboutSupportTitle = "Destek"
    override val aboutWhatsAppSupport = "WhatsApp Destek"
    override val aboutWhatsAppSupportSubtitle = "WhatsApp üzerinden bizimle iletişime geçin"
    override val aboutWebsiteCaption = "Web sitemizi ziyaret etmek için tarayın"
    override val donateSupportTitle = "Bağış Yap & Destekle"
    override val donateSupportSubtitle = "Sunucu ve altyapı giderlerimize katkıda bulunun"
    override val donateDialogTitle = "Bizi Destekleyin"
    override val donateDialogMessage = "Sunucu ve altyapı giderlerimize katkı sağlamak isterseniz aşağıdan bir tutar seçebilirsiniz. Teşekkür ederiz."
    override val donateDialogClose = "Kapat"
    /**
     * The four donation tiers are named by size only. No amount or currency appears in this text.
     */
    override val donateTierSmall = "Küçük Destek"
    override val donateTierMedium = "Orta Destek"
    override val donateTierLarge = "Büyük Destek"
    override val donateTierXLarge = "En Büyük Destek"
    /**
     * The dialog states run from loading and purchasing to success, unavailable and error. Each is
     * a complete sentence or phrase with its own punctuation.
     */
    override val donateDialogLoading = "Yükleniyor..."
    override val donateDialogPurchasing = "İşleniyor..."
    override val donateDialogSuccess = "Desteğiniz için teşekkür ederiz!"
    override val donateDialogUnavailable = "Destek satın alma bu cihazda şu anda kullanılamıyor."
    override val donateDialogError = "Bir şeyler ters gitti. Lütfen tekrar deneyin."
    override val rateAppMessage = "Bizi nasıl değerlendirirsiniz? Geribildirimlerinizi bekliyoruz."
    override val rateAppCta = "Play Store'de Oy Ver"
    override val rateAppLater = "Daha Sonra"

    override val iptvPreferredCountry = "Tercih Edilen Ülke"
    /**
     * The subtitle says channels detected as another country are hidden. iptvPreferredCountryAll
     * is the no-filter choice, and iptvCountryPickerTitle repeats the row title.
     */
    override val iptvPreferredCountrySubtitle = "Farklı ülke olarak tespit edilen kanalları gizle"
    override val iptvPreferredCountryAll = "Tüm Ülkeler"
    override val iptvCountryPickerTitle = "Tercih Edilen Ülke"

    override val iptvQualityPriority = "Kalite Önceliği"
    override val iptvQualityPrioritySubtitle = "Tekrar eden kanallarda bu kaliteyi önce göster"

    // ── Crash screen ──────────────────────────────────────────────────────
    override val crashScreenTitle = "Bir Sorun Oluştu"
    /**
     * Uses the informal second person (kopyalayabilir, başlatabilirsin), while many other entries
     * use the formal -iniz forms. The tone can be changed here without affecting other members.
     */
    override val crashScreenSubtitle = "Uygulama beklenmedik bir hatayla karşılaştı. Aşağıdaki detayları kopyalayabilir veya uygulamayı yeniden başlatabilirsin."
    override val crashScreenDetailsLabel = "Hata Detayları"
    override val crashScreenCopyButton = "Detayları Kopyala"
    override val crashScreenCopiedToast = "Panoya kopyalandı"
    override val crashScreenRestartButton = "Uygulamayı Yeniden Başlat"
    override val crashScreenCloseButton = "Kapat"

    // ── Synthetic IPTV group labels ───────────────────────────────────────
    override val allChannelsGroupLabel = "Tüm Kanallar"
    override val recentlyWatchedGroupLabel = "Son İzlenenler"

    // ── Profile PIN ───────────────────────────────────────────────────────
    override val profileEnterPin = "PIN Girin"
    /**
     * States the PIN length as literal text (4-5 digits); no limit is read here. If the accepted
     * length changes, profilePinInvalid and profilePinSetupHint must be edited together.
     */
    override val profilePinInvalid = "PIN 4-5 haneli olmalı"
    override val profilePinMismatch = "PIN'ler eşleşmedi, tekrar deneyin"
    override val setProfilePin = "PIN Belirle"
    override val profileConfirmPin = "PIN'i Onayla"
    override val profilePinEntryCd = "PIN girişi"
    override val profilePinSetupHint = "Bu profil için 4-5 haneli bir PIN seçin"
    override val profilePinReenter = "Onaylamak için tekrar girin"
    override val enterPinToUnlock = "Bu profile geçmek için PIN girin"
    override val profileClear = "Temizle"
    override val profilePinLockLabel = "Profil PIN Kilidi"
    /**
     * The on and off subtitles describe the tap action that reverses the current state, separated
     * from it by an em dash.
     */
    override val profilePinLockOnSubtitle = "Açık — kaldırmak için dokun"
    override val profilePinLockOffSubtitle = "Kapalı — PIN belirlemek için dokun"
    override val profilePinRemoved = "PIN kilidi kaldırıldı"
    override val profilePinSet = "PIN kilidi etkinleştirildi"

    // ── Cast / Chromecast ─────────────────────────────────────────────────
    override val castToDevice = "Cihaza yayınla"
    override val castSearchingDevices = "Cihazlar aranıyor…"
    override val castCdCastToTv = "TV'ye yayınla"
    override val castCdStopCasting = "Yayını durdur"

    // ── IPTV Channel Context Menu ─────────────────────────────────────────
    override val iptvPreferences = "Oynatma Listesi Tercihleri"
    override val channelAddFavorite = "Favorilere Ekle"
    override val channelRemoveFavorite = "Favorilerden Kaldır"
    override val channelMoveUp = "Yukarı Taşı"
    override val channelMoveDown = "Aşağı Taşı"

    // ── Login Screen ──────────────────────────────────────────────────────
    override val loginSubtitle = "İzleme listenizi, geçmişinizi ve Trakt senkronizasyonunu hesabınıza bağlayın."
    override val createYourAccount = "Hesabınızı oluşturun"
    override val signInToContinue = "Devam etmek için giriş yapın"
    override val signUp = "Kayıt Ol"
    /**
     * alreadyHaveAccount and dontHaveAccount each hold the question and the action in one string,
     * so there is no separate link text to translate.
     */
    override val alreadyHaveAccount = "Zaten hesabınız var mı? Giriş Yapın"
    override val dontHaveAccount = "Hesabınız yok mu? Kayıt Olun"

    // ── ViewModel Error/Success Messages ──────────────────────────────────
    override val noEpisodeSelected = "Bölüm seçilmedi"
    override val failedToUpdateWatched = "İzlenme durumu güncellenemedi"
    override val failedToUpdateWatchlist = "İzleme listesi güncellenemedi"
    /**
     * A fixed text for starting at the first episode. Unlike episodeLabel it has no space between
     * S1 and B1, and it is not built from numbers.
     */
    override val startS1E1 = "Başla S1B1"
    override val failedToMarkSeasonWatched = "Sezon izlendi olarak işaretlenemedi"

    override val markedAsUnwatched = "İzlenmedi olarak işaretlendi"
    override val markedAsWatched = "İzlendi olarak işaretlendi"
    override val noEpisodeInfoAvailable = "Bölüm bilgisi mevcut değil"
    override val alreadyWatched = "Zaten izlendi"
    override val removedFromContinueWatching = "İzlemeye Devam'dan kaldırıldı"
    override val failedToRemoveContinueWatching = "İzlemeye Devam'dan kaldırılamadı"
    override val failedToRefresh = "Yenileme başarısız"
    override val removedFromWatchlist = "İzleme listesinden kaldırıldı"
    override val failedToRemoveFromWatchlist = "İzleme listesinden kaldırılamadı"
    override val addedToWatchlist = "İzleme listesine eklendi"
    override val catalogRemoved = "Katalog kaldırıldı"
    override val m3uUrlRequired = "M3U URL gerekli"
    override val portalUrlMacRequired = "Portal URL ve MAC adresi gerekli"
    /**
     * Explains that the two credential fields must be filled together. The matching field labels
     * mark them as optional individually.
     */
    override val xtreamRequiresBoth = "Xtream hem kullanıcı adı hem şifre gerektirir"
    override val iptvPlaylistRemoved = "IPTV oynatma listesi kaldırıldı"
    /**
     * cloudLoginExpired tells the user to reopen the cloud screen, while cloudSignInExpired only
     * asks for a retry. The two are distinct sentences.
     */
    override val cloudLoginExpired = "Bulut girişi süresi doldu. G-Cloud'u tekrar açın."
    override val emailRequired = "E-posta gerekli"
    override val passwordRequired = "Şifre gerekli"
    override val signedInSuccessfully = "Başarıyla giriş yapıldı"
    override val signInDidNotComplete = "Giriş tamamlanmadı. Tekrar deneyin."
    override val playStoreManaged = "Bu yükleme Play Store tarafından yönetiliyor."
    override val alreadyLatestVersion = "Zaten en son sürüme sahipsiniz"
    override val alreadyUpToDate = "Zaten güncel"
    override val installingUpdate = "Güncelleme yükleniyor..."
    override val traktConnectedSuccessfully = "Trakt başarıyla bağlandı"
    override val traktDisconnected = "Trakt bağlantısı kesildi"
    override val signedOut = "Çıkış yapıldı"
    override val startingIptvLoad = "IPTV yüklemesi başlatılıyor..."
    override val failedToLoadIptv = "IPTV yüklenemedi"
    override val loadingEpgBackground = "EPG arka planda yükleniyor..."
    override val failedToLoadContent = "İçerik yüklenemedi"
    override val failedToLoadDetails = "Detaylar yüklenemedi"
    override val failedToLoadIptvPlaylist = "IPTV oynatma listesi yüklenemedi"
    override val failedToRefreshIptv = "IPTV yenilenemedi"
    override val failedToStartCloudLogin = "Bulut girişi başlatılamadı"
    override val failedToLinkTv = "TV bağlanamadı"
    /**
     * tokenlar keeps the English loanword with a Turkish plural suffix, as failedToImportTokens
     * does.
     */
    override val approvedTokensMissing = "Onaylandı, ancak tokenlar eksik. Tekrar deneyin."
    override val failedToImportTokens = "Oturum tokenları içe aktarılamadı"
    override val cloudSignInExpired = "Bulut girişi süresi doldu. Tekrar deneyin."
    override val cloudSignInFailed = "Bulut girişi başarısız. Tekrar deneyin."
    override val cloudSyncFailed = "Bulut senkronizasyonu başarısız"
    override val noCloudstreamPluginsFound = "Bu depoda kurulabilir CloudStream eklentisi bulunamadı"
    override val failedToAddAddon = "Eklenti eklenemedi"
    override val failedToAddCloudstreamRepository = "CloudStream deposu eklenemedi"
    override val failedToInstallCloudstreamPlugin = "CloudStream eklentisi kurulamadı"
    override val failedToAddCatalog = "Katalog eklenemedi"
    override val failedToUpdateCatalog = "Katalog güncellenemedi"
    override val failedToRemoveCatalog = "Katalog kaldırılamadı"
    override val updateCheckFailed = "Güncelleme kontrolü başarısız"
    override val downloadFailed = "İndirme başarısız"
    override val downloadedFileMissing = "İndirilen dosya bulunamadı"
    override val ok = "Tamam"

    // ── Aspect ratio (content labels) ─────────────────────────────────────
    override fun aspectLabel(mode: String) = "En-boy: $mode"

    /**
     * budgetLabel gives a capital BÜTÇE with a colon, while budget further down gives Bütçe
     * without one. Both insert amount as already-formatted text, so '5 M' becomes 'BÜTÇE: 5 M' and
     * 'Bütçe 5 M'.
     */
    override fun budgetLabel(amount: String) = "BÜTÇE: $amount"
    /**
     * moviesCount and tvShowsCount put the count in parentheses after the noun, so 12 gives
     * 'Filmler (12)'. Zero is printed as 0 and not replaced by another text.
     */
    override fun moviesCount(count: Int) = "Filmler ($count)"
    override fun tvShowsCount(count: Int) = "Diziler ($count)"
    /**
     * Wraps the query in escaped double quotes. The query goes in as given, so korku gives
     * '"korku" için sonuç bulunamadı', and quotes inside the query show within the outer pair.
     */
    override fun noResultsFor(query: String) = "\"$query\" için sonuç bulunamadı"

    // ── Loading / empty states ─────────────────────────────────────────────
    override val loading = "Yükleniyor..."
    /**
     * errorLoadingContent, unableToLoadContent and failedToLoadContent all report content that did
     * not load. They are separate properties with slightly different wording.
     */
    override val errorLoadingContent = "İçerik yüklenirken hata oluştu"
    override val noResults = "Sonuç bulunamadı"

    // ── Shared toggles / aria ──────────────────────────────────────────────
    override val off = "Kapalı"
    /**
     * on and off repeat the same words as vodOn, vodOff, onbSubtitleOn and onbSubtitleOff, each in
     * its own property.
     */
    override val on = "Açık"
    override val qrCode = "QR kodu"
    override val avatar = "Avatar"

    // ── Language names ─────────────────────────────────────────────────────
    override val langTurkish = "Türkçe"
    /**
     * Language names are Turkish words for each language. They carry no language codes, so mapping
     * a code to one of these happens outside this object.
     */
    override val langEnglish = "İngilizce"
    override val langGerman = "Almanca"
    override val langFrench = "Fransızca"
    override val langSpanish = "İspanyolca"
    override val langItalian = "İtalyanca"
    override val langPortuguese = "Portekizce"
    override val langRussian = "Rusça"
    override val langArabic = "Arapça"
    override val langJapanese = "Japonca"
    override val langKorean = "Korece"
    override val langChinese = "Çince"
    override val langDutch = "Felemenkçe"
    override val langPolish = "Polonyaca"
    override val langGreek = "Yunanca"
    override val langHindi = "Hintçe"

    // ── Parameterised strings ──────────────────────────────────────────────
    override fun fromAddon(name: String) = "$name eklentisinden"
    /**
     * Inserts the address after a colon exactly as passed, without shortening or checks.
     */
    override fun goTo(url: String) = "Şuraya gidin: $url"
    override fun codeLabel(code: String) = "Kod: $code"
    /**
     * Puts the time first and the verb last, as Turkish word order needs. For example, '10 dakika'
     * gives '10 dakika içinde sona erer'. The time must arrive already formatted.
     */
    override fun expiresIn(time: String) = "$time içinde sona erer"
    /**
     * Uses the short unit dk after the number, so 42 gives '42 dk kaldı'.
     */
    override fun minutesRemaining(minutes: Int) = "$minutes dk kaldı"
    /**
     * Places both versions in one sentence with an arrow between them. For current x and latest y
     * it gives 'Mevcut sürüm x → en son y'. The versions are not compared here.
     */
    override fun currentVersionToLatest(current: String, latest: String) =
        "Mevcut sürüm $current → en son $latest"
    override fun currentVersionUpToDate(current: String) =
        "Mevcut sürüm $current güncel"
    /**
     * Lowercases the whole label with Kotlin's lowercase(), which ignores the device locale, then
     * appends girin... For example, 'Kullanıcı Adı' gives 'kullanıcı adı girin...'.
     */
    override fun enterFieldPlaceholder(label: String) =
        "${label.lowercase()} girin..."
    override fun budget(amount: String) = "Bütçe $amount"
    /**
     * seasonNumber and seasonTitle below build identical text, Sezon followed by the raw number.
     * So 3 gives 'Sezon 3', and season 0 gives 'Sezon 0'.
     */
    override fun seasonNumber(num: Int) = "Sezon $num"
    /**
     * Writes S and B before the raw numbers, with one space between the parts and no zero padding.
     * Season 2, episode 5 gives 'S2 B5', and season 10, episode 12 gives 'S10 B12'.
     */
    override fun episodeLabel(season: Int, episode: Int) = "S${season} B${episode}"
    override fun endsAt(time: String) = "Bitiş: $time"
    /**
     * Appends the ending 'dan after an apostrophe to whatever source name is passed. The ending is
     * fixed text and does not change with the name.
     */
    override fun resolvingFrom(source: String) = "$source'dan çözümleniyor"
    override fun seasonTitle(num: Int) = "Sezon $num"
    /**
     * Glues sn directly to the number, so 5 gives '5sn içinde'.
     */
    override fun inCountdown(seconds: Int) = "${seconds}sn içinde"
    override fun asCharacter(character: String) = "$character rolünde"
    /**
     * Zero hours is the one special case and gives Manuel. Any other value goes into the Her …
     * saatte bir sentence, so 6 gives 'Her 6 saatte bir' and -1 gives 'Her -1 saatte bir'.
     */
    override fun iptvRefreshIntervalValue(hours: Int) = if (hours == 0) "Manuel" else "Her $hours saatte bir"
    override fun noEpisodesFoundSeason(num: Int) = "Sezon $num için bölüm bulunamadı"
    override fun failedToLoadSeason(num: Int) = "Sezon $num yüklenemedi"
    /**
     * Unlike episodeLabel, there is no space between the season and episode parts, so season 2,
     * episode 5 gives 'Devam S2B5'.
     */
    override fun continueLabel(season: Int, episode: Int) = "Devam S${season}B${episode}"
    /**
     * Adds the ending 'de after an apostrophe to the passed time, so '12:30' gives '12:30'de
     * devam'. The ending is fixed text.
     */
    override fun continueAtTime(time: String) = "$time'de devam"
    /**
     * Combines the compact numbering of continueLabel with the ending of continueAtTime. Season 1,
     * episode 3 at '20:15' gives 'S1B3 20:15'de devam'.
     */
    override fun continueAtTimeEpisode(season: Int, episode: Int, time: String) =
        "S${season}B${episode} $time'de devam"
    override fun seasonMarkedWatched(num: Int) = "Sezon $num izlendi olarak işaretlendi"
    /**
     * Uses the same compact S-B form as continueLabel, so season 1, episode 4 gives 'S1B4 izlendi
     * olarak işaretlendi'.
     */
    override fun episodeMarkedWatched(season: Int, episode: Int) =
        "S${season}B${episode} izlendi olarak işaretlendi"
    /**
     * Puts both counts in one sentence, movies first. For example, 10 and 25 give '10 film ve 25
     * bölüm senkronize edildi'.
     */
    override fun syncedMoviesEpisodes(movies: Int, episodes: Int) =
        "$movies film ve $episodes bölüm senkronize edildi"
    /**
     * Appends the failure message after a colon exactly as given, so its language is whatever the
     * caller passes.
     */
    override fun syncFailed(message: String) = "Senkronizasyon başarısız: $message"
    override fun addedCatalog(title: String) = "$title eklendi"
    /**
     * Quotes the pack name and puts the count before katalog. Name 'Korku' with 4 gives '"Korku"
     * paketinden 4 katalog eklendi'.
     */
    override fun addedCatalogPack(name: String, count: Int) = "\"$name\" paketinden $count katalog eklendi"
    override fun updatedCatalog(title: String) = "$title güncellendi"
    override fun connectedLoadedChannels(count: Int) = "Bağlandı. $count kanal yüklendi."
    override fun refreshedChannels(count: Int) = "$count kanal yenilendi."
    /**
     * iptvConfigured and iptvRefreshed differ only in the verb, and each puts the channel count in
     * parentheses, so 300 gives 'IPTV yenilendi (300 kanal)'.
     */
    override fun iptvConfigured(count: Int) = "IPTV yapılandırıldı ($count kanal)"
    override fun iptvRefreshed(count: Int) = "IPTV yenilendi ($count kanal)"
    /**
     * addonAdded reports how many catalogs were imported; addonAddedNoCatalogs is the wording for
     * none. Choosing by count is left to the caller. addonAdded with 0 would still read '0 katalog
     * içe aktarıldı'.
     */
    override fun addonAdded(name: String, catalogs: Int) = "$name eklendi ($catalogs katalog içe aktarıldı)"
    override fun addonAddedNoCatalogs(name: String) = "$name eklendi (katalog açığa çıkmadı)"
    override fun cloudstreamPluginInstalled(name: String) = "CloudStream eklentisi kuruldu: $name"

    // ══ Texts read by screens (added together; same order in Strings, EnglishStrings, TurkishStrings) ══

    // ── Shell and shared components ──
    override val accountNoticeReasonLabel = "Sebep"
    /**
     * errorCodeLabel and accountNoticeReasonLabel are bare labels without a colon. The value shown
     * beside them is not part of this text.
     */
    override val errorCodeLabel = "Hata kodu"
    override val notifBellDesc = "Bildirimler"
    override val notifEmpty = "Bildirim yok"
    override val notifMarkAllRead = "Tümünü okundu işaretle"
    override val controlAccountTitle = "Hesap"
    /**
     * The control messages are complete sentences with final periods, while their titles and
     * button words above and below have none.
     */
    override val controlForceLogoutMessage = "Oturumunuz sonlandırıldı. Lütfen yeniden giriş yapın."
    override val controlDeviceRemovedMessage = "Bu cihaz hesabınızdan kaldırıldı."
    override val controlSignOut = "Çıkış yap"
    override val controlMaintenanceTitle = "Bakım çalışması"
    override val controlMaintenanceMessage = "Hizmet bakımda. Lütfen daha sonra yeniden deneyin."
    override val controlUpdateTitle = "Güncelleme gerekli"
    override val controlUpdateMessage = "Bu sürüm artık desteklenmiyor. Lütfen uygulamayı güncelleyin."
    override val controlUpdate = "Güncelle"
    override val controlOpenLink = "Aç"
    override val vodBrowseEdit = "Düzenle"
    override val trailerPaused = "Duraklatıldı"
    override val trailerPlaying = "Oynatılıyor"

    // ── Load progress stages ──
    override val loadStageWaiting = "Bekleniyor"
    /**
     * The load stages run in order from waiting to done. The texts carry no step numbers or
     * percentages.
     */
    override val loadStageConnecting = "Bağlanıyor"
    override val loadStageDownloading = "İndiriliyor"
    override val loadStageParsing = "Okunuyor"
    override val loadStageCaching = "Kaydediliyor"
    override val loadStageMatching = "Kanallar eşleştiriliyor"
    override val loadStageDone = "Tamamlandı"

    // ── Playback errors (the caller appends the code, e.g. " (A10)") ──
    override val playbackErrorBlocked = "Bu yayına erişim reddedildi"
    /**
     * These messages have no final period, so an appended code follows the text directly. For
     * example, playbackErrorNetwork with ' (A10)' reads 'Bağlantı sorunu. Ağınızı kontrol edin
     * (A10)'.
     */
    override val playbackErrorExpired = "Yayın bağlantısının veya girişin süresi doldu"
    override val playbackErrorRemoved = "Bu kanal veya içerik artık mevcut değil"
    override val playbackErrorRateLimited = "Çok fazla istek. Biraz sonra tekrar deneyin"
    override val playbackErrorServer = "Sağlayıcının sunucusu hata verdi"
    override val playbackErrorNetwork = "Bağlantı sorunu. Ağınızı kontrol edin"
    override val playbackErrorUnsupported = "Bu yayın biçimi bu cihazda desteklenmiyor"

    // ── Live TV: programmes, catch-up, stats, sources ──
    override val channelProgramsTitle = "Kanal Programları"
    override val programsLoadingHistory = "Geçmiş programlar yükleniyor..."
    override val programsEmpty = "Program bilgisi yok"
    override val programReplayUnavailable = "Bu program tekrar izlenemiyor"
    override val programNotStarted = "Bu program henüz başlamadı"
    /**
     * The replay badge is stored in capitals, like the live badge.
     */
    override val programBadgeReplay = "TEKRAR"
    /**
     * Uses arrows and a bullet for the remote keys. OK is kept in Latin capitals.
     */
    override val catchupHint = "← → İleri/Geri sar • OK Oynat/Duraklat"
    override val liveStatsUnknown = "Bilinmiyor"
    override val liveStatsFps = "FPS"
    override val liveStatsBitrate = "Bit hızı"
    override val liveStatsNetwork = "Ağ"
    override val liveStatsDropped = "Atlanan kareler"
    override val liveStatsBuffer = "Arabellek"
    override val liveStatsHintStats = "İstatistikler"
    override val liveStatsHintSources = "Kaynaklar"
    override val liveStatsHintPrograms = "Programlar"
    override val channelSources = "Kanal Kaynakları"
    override val channelSourcesEmpty = "Bu kanal için başka kaynak bulunamadı"
    override val channelSourceNowPlaying = "Şu an oynatılıyor"
    override val epgVodTitle = "İsteğe Bağlı Olarak da Mevcut"
    /**
     * Ends in a question, offering the two choices held by epgWatchLive and epgWatchVod.
     */
    override val epgVodMessage = "Bu program VOD kütüphanenizde de var. Nasıl izlemek istersiniz?"
    override val epgWatchLive = "Canlı İzle"
    override val epgWatchVod = "VOD İzle"
    override val groupsHomeTitle = "Kanal Grupları"

    // ── Hidden content ──
    override val hideMenuTitle = "Gizle"
    override val hideItem = "Bu Öğeyi Gizle"
    override val hideCategory = "Tüm Kategoriyi Gizle"
    override val hiddenToast = "Gizlendi. Gizli İçerik bölümünden yeniden gösterebilirsiniz."
    override val hiddenFilterEntry = "Gizli İçerik"
    override val hiddenContentTitle = "Gizli İçerik"
    override val hiddenContentSubtitle = "Yeniden göstermek için bir giriş seçin"
    override val hiddenContentEmpty = "Gizlenmiş içerik yok"
    /**
     * Uses the same bullet-and-arrow pattern as epgCountriesNavHint, but as a separate property.
     */
    override val hiddenContentNavHint = "OK Göster • → Düğmeler • ← Liste"
    override val hiddenShow = "Göster"
    override val hiddenUnhideAction = "Göstermek için seçin"
    override val hiddenKindItem = "Öğe"
    override val hiddenKindCategory = "Kategori"
    override val hiddenScopeLive = "Canlı TV"
    override val hiddenScopeMovies = "Filmler"
    override val hiddenScopeSeries = "Diziler"
    override val hiddenUnhideAll = "Tümünü Göster"
    override val hiddenUnhideAllBody = "Tüm gizli öğeler ve kategoriler yeniden görünür olacak."
    override val hiddenChangePin = "PIN'i Değiştir"
    override val hiddenPinEnterTitle = "PIN Girin"
    /**
     * The hidden-content PIN texts speak of 4 digits, while the profile PIN texts allow 4-5. They
     * are separate sets of strings, and changing one set leaves the other as is.
     */
    override val hiddenPinEnterBody = "Gizli içeriği yönetmek için 4 haneli PIN'inizi girin"
    override val hiddenPinSetupTitle = "PIN Belirleyin"
    override val hiddenPinSetupBody = "Gizli içeriği korumak için 4 haneli bir PIN seçin"
    override val hiddenPinConfirmTitle = "PIN'i Onaylayın"
    override val hiddenPinConfirmBody = "Aynı PIN'i tekrar girin"
    override val hiddenPinResetTitle = "PIN'i Sıfırla"
    override val hiddenPinResetPasswordBody = "PIN'i sıfırlamak için hesap şifrenizi girin"
    /**
     * Spells out that a reset deletes the PIN and shows all hidden content again. It is the
     * variant for when no account is signed in; hiddenPinResetPasswordBody above asks for the
     * password instead.
     */
    override val hiddenPinResetNoAccountBody = "Oturum açmış bir hesap yok. Sıfırlama PIN'i siler ve tüm gizli içeriği yeniden gösterir."
    override val hiddenPinForgot = "PIN'i Unuttum"
    override val hiddenPinVerify = "Doğrula"
    override val hiddenPinResetConfirm = "Sıfırla"
    override val hiddenPinPasswordHint = "Hesap şifresi"
    override val hiddenPinWrong = "Yanlış PIN"
    override val hiddenPinMismatch = "PIN'ler eşleşmiyor. Tekrar deneyin."
    override val hiddenPinPasswordWrong = "Yanlış şifre"
    override val hiddenPinNetworkError = "Şifre doğrulanamadı. Bağlantınızı kontrol edin."
    override val hiddenPinLockedOut = "Çok fazla hatalı deneme. Daha sonra tekrar deneyin."

    // ── Library (watchlist screen) and its filter drawer ──
    override val libraryFilters = "Filtreler"
    override val libraryRefresh = "Yenile"
    override val libraryClearSearch = "Aramayı Temizle"
    override val libraryConnectServer = "Sunucu Bağla"
    override val libraryTabWatchlists = "İzleme Listeleri"
    override val libraryTabLists = "Listeler"
    override val libraryTabServers = "Sunucular"
    override val libraryGroupSaved = "Kaydedilenler"
    override val libraryTraktCollection = "Trakt Koleksiyonu"
    /**
     * The five list-state labels from İzlenecekler to Bırakılanlar are nouns naming where a title
     * sits in a tracked list.
     */
    override val librarySimklPlan = "İzlenecekler"
    override val librarySimklWatching = "İzleniyor"
    override val librarySimklCompleted = "Tamamlananlar"
    override val librarySimklHold = "Beklemede"
    override val librarySimklDropped = "Bırakılanlar"
    override val librarySortLabel = "Sıralama"
    override val librarySortRecentlyAdded = "Son Eklenenler"
    /**
     * Uses an en dash between A and Z. vodSortTitleAsc repeats the same text, and vodSortTitleDesc
     * reverses the letters.
     */
    override val librarySortTitleAz = "Başlık (A–Z)"
    override val librarySortRating = "Puan"
    override val librarySortNewest = "En Yeni Çıkanlar"
    override val librarySortOldest = "En Eski Çıkanlar"
    override val libraryTypeLabel = "Tür"
    override val libraryTypeAll = "Tümü"
    override val libraryTypeMovies = "Filmler"
    override val libraryTypeSeries = "Diziler"
    override val libraryEmpty = "Burada henüz bir şey yok"
    override val libraryEmptyBody = "Bu listeye eklediğin yapımlar burada görünür."
    /**
     * Holds a %s placeholder that must be filled, for example with String.format, before display;
     * formatted with 'X' it reads 'X bağlı değil'. Unlike the templated functions, nothing in this
     * object fills it.
     */
    override val libraryNotLinked = "%s bağlı değil"
    override val libraryNotLinkedBody = "Listelerini burada görmek için Ayarlar'dan bağla."

    // ── VOD filter drawer ──
    override val vodSortLabel = "Sıralama"
    override val vodYearLabel = "Yıl"
    override val vodMinRatingLabel = "En Düşük Puan"
    override val vodAny = "Herhangi"
    /**
     * Appends a plus sign to the number, so 7 gives '7+'. No range check is made.
     */
    override fun vodRatingAtLeast(rating: Int) = "$rating+"
    override val vodHidePosterlessLabel = "Postersiz İçerikleri Gizle"
    override val vodOn = "Açık"
    override val vodOff = "Kapalı"
    override val vodCategorySortLabel = "Kategori Sırası"
    override val vodSortProvider = "Sağlayıcı Sırası"
    override val vodSortTitleAsc = "Başlık (A–Z)"
    override val vodCatSortSize = "En Çok İçerik"
    override val vodCatSortCustom = "Özel"
    override val vodEditorReset = "Varsayılanlara Dön"
    override val vodSortTitleDesc = "Başlık (Z–A)"
    /**
     * The year filters name their ranges in words. The year 2000 in vodYearOlder is fixed text and
     * does not come from any setting.
     */
    override val vodYearRecent = "Bu ve Geçen Yıl"
    override val vodYearOlder = "2000 Öncesi"
    override val vodLayoutLabel = "Düzen"
    override val vodCardSizeLabel = "Kart Boyutu"
    override val vodRatingStyleLabel = "Puan"
    override val vodShowTitlesLabel = "Başlıkları Göster"
    override val vodShowHeroLabel = "Öne Çıkanı Göster"
    override val vodCategoriesLabel = "Kategoriler"
    /**
     * vodLayoutCarousel reads Satırlar (rows), while the other layout names are direct words for
     * grid, wide and list.
     */
    override val vodLayoutCarousel = "Satırlar"
    override val vodLayoutGrid = "Izgara"
    override val vodLayoutWide = "Geniş"
    override val vodLayoutList = "Liste"
    override val vodSizeSmall = "Küçük"
    override val vodSizeMedium = "Orta"
    override val vodSizeLarge = "Büyük"
    override val vodRatingStar = "Yıldız"
    override val vodRatingHidden = "Gizli"
    override val vodEmpty = "Bu kaynakta burada başlık yok"

    // ── Settings: EPG countries ──
    override val epgCountries = "EPG Ülkeleri"
    override val epgCountriesSubtitle = "Hangi ülkelerin TV rehberlerinin yükleneceğini seçin"
    override val epgCountriesLoading = "Ülke listesi yükleniyor..."
    override val epgCountriesAutomatic = "Otomatik"
    override val epgCountriesSuggested = "Önerilen"
    override val epgCountriesNavHint = "OK Seç • → Düğmeler • ← Liste"
    override val epgSetupTitle = "TV Rehberi Kurulsun mu?"
    /**
     * A full question with a note that the choice can be changed later in Settings. epgSetupYes
     * and epgSetupNo are the answers.
     */
    override val epgSetupBody = "Kanallarınız için TV rehberi (EPG) verileri otomatik yüklensin mi? Bunu daha sonra Ayarlar'dan değiştirebilirsiniz."
    override val epgSetupYes = "Evet"
    override val epgSetupNo = "Hayır"

    // ── Settings: IPTV source info card ──
    override val iptvInfoTitle = "Kaynak Durumu"
    override val iptvInfoChecking = "Kontrol ediliyor..."
    override val iptvInfoExpires = "Bitiş"
    override val iptvInfoNoExpiry = "Süresiz"
    /**
     * iptvInfoDaysLeft, iptvInfoExpiresToday and iptvInfoExpiredAgo cover future, same-day and
     * past expiry. The functions do not check the sign of days, so 0 passed to iptvInfoDaysLeft
     * gives '0 gün kaldı' rather than the today text.
     */
    override fun iptvInfoDaysLeft(days: Int) = "$days gün kaldı"
    override val iptvInfoExpiresToday = "Bugün bitiyor"
    /**
     * Prints a day count after expiry, so 3 gives '3 gün önce sona erdi'. A negative number would
     * print with its minus sign.
     */
    override fun iptvInfoExpiredAgo(days: Int) = "$days gün önce sona erdi"
    override val iptvInfoConnections = "Bağlantılar"
    /**
     * Prints active and max around a spaced slash, so 2 and 3 give '2 / 3'. An active count above
     * max is printed as it comes.
     */
    override fun iptvInfoConnectionsValue(active: Int, max: Int) = "$active / $max"
    override val iptvInfoAccount = "Hesap"
    override val iptvInfoAccountTrial = "Deneme"
    override val iptvInfoAccountPaid = "Ücretli"
    override val iptvInfoCreated = "Oluşturulma"
    override val iptvInfoList = "Oynatma Listesi"
    override val iptvInfoListValid = "Geçerli"
    override val iptvInfoListUnknown = "Bilinmiyor"
    override val iptvInfoResponse = "Yanıt süresi"
    override val iptvInfoServer = "Sunucu"
    override val iptvInfoStateActive = "Aktif"
    override val iptvInfoStateReachable = "Erişilebilir"
    override val iptvInfoStateUnreachable = "Erişilemiyor"
    override val iptvInfoStateExpired = "Süresi doldu"
    override val iptvInfoStateDisabled = "Devre dışı"
    override val iptvInfoStateInvalid = "Geçersiz"
    override val iptvInfoStateUnknown = "Bilinmiyor"

    // ── Settings: value labels ──
    override val iptvLogoSourceEpg = "EPG"
    override val iptvLogoSourceList = "Oynatma Listesi"
    /**
     * Prints the number and GB with a space, so 8 gives '8 GB'. valueUnlimited is the separate
     * text for no limit.
     */
    override fun valueSizeGb(gb: Int) = "$gb GB"
    override val valueUnlimited = "Sınırsız"

    // ── Settings: network speed test ──
    override val speedTestTitle = "Ağ Hız Testi"
    override val speedTestStart = "Başlat"
    override val speedTestStop = "Durdur"
    override val speedTestRetry = "Tekrar Test Et"
    override val speedTestChangeServer = "Sunucuyu Değiştir"
    override val speedTestCapsFull = "İndirme ve yükleme"
    override val speedTestCapsDownOnly = "Yalnızca indirme"
    override val speedTestDownload = "İndirme"
    override val speedTestUpload = "Yükleme"
    override val speedTestPing = "Ping"
    override val speedTestJitter = "Jitter"
    override val speedTestPacketLoss = "Paket kaybı"
    /**
     * Received comes first and sent second, so 48 and 50 give '48/50 paket'. There is no space
     * around the slash, unlike iptvInfoConnectionsValue.
     */
    override fun speedTestPackets(received: Int, sent: Int) = "$received/$sent paket"
    override val speedTestDataUsed = "Kullanılan veri"
    override val speedTestUnavailable = "Ölçülemedi"
    override val speedTestPhaseIdle = "Hazır"
    /**
     * Phase messages for running steps end in three dots, while the idle, done and failed phases
     * are plain phrases.
     */
    override val speedTestPhaseInfo = "Bağlantı bilgisi alınıyor..."
    override val speedTestPhaseLatency = "Ping ölçülüyor..."
    override val speedTestPhaseDownload = "İndirme hızı ölçülüyor..."
    override val speedTestPhaseUpload = "Yükleme hızı ölçülüyor..."
    override val speedTestPhasePacketLoss = "Paket kaybı ölçülüyor..."
    override val speedTestPhaseDone = "Test tamamlandı"
    override val speedTestPhaseFailed = "Test başarısız"
    override val speedTestTypeWifi = "Wi-Fi"
    override val speedTestTypeEthernet = "Ethernet"
    override val speedTestTypeCellular = "Mobil veri"
    override val speedTestTypeVpn = "VPN"
    override val speedTestTypeOther = "Diğer"
    override val speedTestTypeNone = "Bağlantı yok"

    // ── Onboarding: step titles and buttons ──
    override val onbLanguageTitle = "Dilinizi seçin"
    override val onbLanguageSubtitle = "Uygulama dilini ve başlık ile açıklamaların dilini belirleyin."
    override val onbProfileTitle = "Profilinizi oluşturun"
    override val onbProfileSubtitle = "Bir ad ve avatar seçin."
    override val onbThemeTitle = "Bir tema seçin"
    override val onbThemeSubtitle = "İstediğiniz zaman Ayarlar'dan değiştirebilirsiniz."
    override val onbLayoutTitle = "Kart düzeni"
    override val onbLayoutSubtitle = "İçerikler satırlarda nasıl görünsün?"
    override val onbWatchTitle = "Oynatma tercihleri"
    override val onbWatchSubtitle = "İzlediğiniz her şey için altyazı, ses ve kalite."
    override val onbFeaturesTitle = "Neleri kurmak istersiniz?"
    override val onbFeaturesSubtitle = "Kullandığınız kaynakları seçin. Diğerlerini sonra ekleyebilirsiniz."
    override val onbIptvTitle = "IPTV'nizi ekleyin"
    override val onbIptvSubtitle = "Oynatma listenizi nasıl ekleyeceğinizi seçin."
    override val onbEpgTitle = "TV Rehberi"
    override val onbEpgSubtitle = "Kanallarınız için program bilgisinin nasıl bulunacağını seçin."
    override val onbAddonsTitle = "Eklentiler"
    override val onbAddonsBody = "Eklentiler filmler ve diziler için yayın bulur. Telefonunuzdan ya da bir bağlantıyla ekleyin."
    override val onbHomeTitle = "Ev Sunucusu"
    override val onbHomeSubtitle = "Jellyfin, Emby veya Plex'teki kendi kütüphanenizi izleyin."
    override val onbAccountsTitle = "Hesaplarınızı bağlayın"
    override val onbAccountsSubtitle = "İzleme listenizi ve geçmişinizi senkronize edin. Hepsi isteğe bağlı."
    override val onbExtrasTitle = "Ekstralar"
    override val onbExtrasSubtitle = "Deneyimi kişiselleştirin. Bunları istediğiniz zaman Ayarlar'dan değiştirebilirsiniz."
    override val onbBack = "Geri"
    override val onbNext = "İleri"
    override val onbSkipAndFinish = "Atla ve Bitir"
    override val onbSaveAndFinish = "Kaydet ve Bitir"
    override val onbRecommended = "Önerilen"

    // ── Onboarding: language, profile, theme, layout, playback ──
    override val onbAppLanguageLabel = "Uygulama Dili"
    override val onbContentLanguageLabel = "İçerik Dili"
    override val onbMore = "Daha fazla..."
    override val onbProfileNameLabel = "Profil Adı"
    override val onbProfileNameHint = "Bir ad girin"
    override val onbAvatarLabel = "Avatar"
    /**
     * Maps theme ids to display names by exact, case-sensitive match. An unlisted id, including a
     * differently cased one such as 'Gold', is returned unchanged, so a new theme shows its raw id
     * until a branch is added. The first id maps to its own capitalised spelling, and 'violet'
     * gives Mor, like accentColorViolet.
     */
    override fun themeName(id: String) = when (id) {
        "solnovex" -> "Solnovex"
        "classic" -> "Klasik"
        "midnight" -> "Gece Yarısı"
        "emerald" -> "Zümrüt"
        "gold" -> "Altın"
        "violet" -> "Mor"
        "gray" -> "Gri"
        "light" -> "Aydınlık"
        else -> id
    }
    override val onbLayoutPoster = "Poster"
    override val onbLayoutLandscape = "Yatay"
    override val onbSubtitleLabel = "Altyazılar"
    override val onbSubtitleAuto = "Otomatik"
    override val onbSubtitleOn = "Açık"
    override val onbSubtitleOff = "Kapalı"
    override val onbAudioLabel = "Ses Dili"
    /**
     * Marks the automatic choice with Orijinal in parentheses, so the label says which track the
     * automatic choice means.
     */
    override val onbAudioOriginal = "Otomatik (Orijinal)"
    override val onbQualityLabel = "Maksimum Kalite"
    override val onbQualityUnlimited = "Sınırsız"
    override val onbDolbyLabel = "Dolby Vision Uyumluluğu"

    // ── Onboarding: features ──
    override val onbFeatureIptv = "Canlı TV (IPTV)"
    override val onbFeatureIptvCaption = "M3U, Xtream veya Stalker listeleri"
    override val onbFeatureAddons = "Eklentiler"
    override val onbFeatureAddonsCaption = "Filmler ve diziler için yayın kaynakları"
    override val onbFeatureHomeServer = "Ev Sunucusu"
    override val onbFeatureHomeServerCaption = "Jellyfin, Emby veya Plex"
    override val onbFeatureAccounts = "Hesaplar"
    /**
     * The caption names three sync services as literal text. It is unrelated to which accounts the
     * onboarding step actually lists.
     */
    override val onbFeatureAccountsCaption = "TMDB, Trakt ve SIMKL ile senkronize et"
    override val onbFeatureConfigured = "Kurulu"
    /**
     * Prints selected and total around a slash, so 2 and 4 give '2/4 seçili'.
     */
    override fun onbFeatureCount(selected: Int, total: Int) = "$selected/$total seçili"

    // ── Onboarding: IPTV ──
    override val onbIptvPhone = "Telefonla Ekle"
    override val onbIptvPhoneCaption = "QR kodu tarayın ve bilgileri telefonunuzdan girin"
    override val onbIptvM3u = "M3U Bağlantısı"
    override val onbIptvM3uCaption = "Bir oynatma listesi URL'si yapıştırın"
    override val onbIptvM3uUrl = "Oynatma Listesi URL'si"
    override val onbIptvXtream = "Xtream Codes"
    override val onbIptvXtreamCaption = "Sunucu, kullanıcı adı ve şifre"
    override val onbIptvXtreamServer = "Sunucu Adresi"
    override val onbIptvStalker = "Stalker Portal"
    override val onbIptvStalkerCaption = "Portal URL'si ve MAC adresi"
    override val onbIptvFile = "Yerel Dosya"
    override val onbIptvFileCaption = "Bu cihazdaki bir M3U dosyasını açın"
    override val onbIptvGuestPhone = "Telefonunuzdan liste eklemek için giriş yapın."
    override val onbIptvSources = "IPTV Kaynakları"
    override val onbIptvNone = "Henüz kaynak eklenmedi"
    override val onbIptvLoading = "Kanallar yükleniyor..."
    override val onbIptvLoadFailed = "Oynatma listesi yüklenemedi"
    /**
     * Count first, so 120 gives '120 kanal yüklendi'. The shape matches refreshedChannels but
     * without the final period.
     */
    override fun onbIptvLoaded(count: Int) = "$count kanal yüklendi"
    override val onbInvalidSource = "Bu kaynak geçerli değil. Bilgileri kontrol edip tekrar deneyin."
    /**
     * The limit message asks the user to remove a list before adding another. homeServerLimit uses
     * the same sentence pattern for servers.
     */
    override val iptvExtraPlaylistLimit = "Oynatma listesi sınırına ulaşıldı. Yenisini eklemek için birini kaldırın."
    override val iptvLocalFileUnavailable = "Seçilen dosya okunamıyor."
    /**
     * A function, not a constant: each call builds the sentence from the three DNS provider labels
     * above, so the text follows any edit to them. The first literal ends with a space, and the
     * '+' closes the line so the expression continues.
     */
    override fun onbCnameOptions() = "Liste yüklenmiyorsa sağlayıcınızın adresi engellenmiş olabilir. " +
        "Ayarlar'dan başka bir DNS sağlayıcısı deneyin: $valueDnsCloudflare, $valueDnsGoogle veya $valueDnsAdguard."

    // ── Onboarding: EPG ──
    override val onbEpgAuto = "Otomatik"
    override val onbEpgAutoCaption = "Tüm kanallar için rehberleri otomatik bul"
    override val onbEpgSemi = "Ülkeye Göre"
    /**
     * Inserts the country name before için. For example, 'Türkiye' gives 'Türkiye için TV
     * rehberleri, otomatik eşleştirilir'.
     */
    override fun onbEpgSemiCaption(country: String) = "$country için TV rehberleri, otomatik eşleştirilir"
    override val onbEpgManual = "Manuel"
    override val onbEpgManualCaption = "Ülkeleri kendiniz seçin"
    /**
     * Count first, then ülke seçildi, so 3 gives '3 ülke seçildi'.
     */
    override fun onbEpgManualSelected(count: Int) = "$count ülke seçildi"
    override val onbEpgCurrent = "Geçerli"

    // ── Onboarding: addons ──
    override val onbAddonsScan = "Telefonunuzla tarayın"
    /**
     * Joins two counts with a middle dot, so 3 and 12 give '3 eklenti · 12 katalog'.
     */
    override fun onbAddonsCount(addons: Int, catalogs: Int) = "$addons eklenti · $catalogs katalog"
    override val onbAddonsGuest = "Telefonunuzdan eklenti eklemek için giriş yapın."
    override val onbAddonsAddLink = "Bağlantıyla Ekle"
    override val onbAddonsAddLinkCaption = "Bir eklenti manifest URL'si girin"
    /**
     * Same shape as addedCatalog: the name followed by eklendi, with no quotes.
     */
    override fun onbAddonsAdded(name: String) = "$name eklendi"

    // ── Onboarding: home server ──
    override val onbHomeKindLabel = "Sunucu Türü"
    override val onbHomeCode = "Kodla Giriş"
    override val onbHomeCodeCaption = "Burada gösterilen kodu sunucunuzda onaylayın"
    /**
     * onbHomePlexCaption is the code-login caption for one server kind. onbHomeCodeCaption is the
     * general one that mentions confirming on your own server.
     */
    override val onbHomePlexCaption = "Kodu Plex hesabınızla onaylayın"
    override val onbHomePassword = "Şifreyle Giriş"
    override val onbHomePasswordCaption = "Sunucu adresi, kullanıcı adı ve şifre"
    override val onbHomeConnected = "Bağlı Sunucular"
    override val onbHomeOpenPlayer = "Oynatıcıyı aç"
    override val homeServerCodeUrlTitle = "Sunucu Adresi"
    override val homeServerCodeConnected = "Sunucu bağlandı"
    override val homeServerCodeExpired = "Kodun süresi doldu. Tekrar deneyin."
    override val homeServerLoginFailed = "Giriş başarısız. Adresi ve bilgilerinizi kontrol edin."
    override val homeServerLoginProfile = "Bu profile giriş yapılamadı"
    override val homeServerLoginPin = "Bu profil PIN gerektiriyor"
    override val homeServerLimit = "Ev sunucusu sınırına ulaşıldı. Yenisini eklemek için birini kaldırın."
    override val homeServerNoServers = "Bu hesapta sunucu bulunamadı"

    // ── Onboarding: accounts ──
    override val onbTmdbCaption = "Puanlar, listeler ve TMDB izleme listeniz"
    /**
     * Identical to traktTvSubtitle, kept as a separate property.
     */
    override val onbTraktCaption = "İzleme geçmişini, ilerlemeyi ve izleme listesini senkronize et"
    override val onbSimklCaption = "İzleme listesini ve izlenen geçmişini takip et"
    override val onbConnect = "Bağlan"
    override val onbConnected = "Bağlandı"
    override val onbAccountFailed = "Hesap bağlanamadı. Tekrar deneyin."
    /**
     * Inserts the player name before ile uyumlu, so 'X' gives 'X ile uyumlu'.
     */
    override fun onbAccountCompatible(player: String) = "$player ile uyumlu"
    override val onbCodeLabel = "Kod"

    // ── Onboarding: extras ──
    override val onbExtraSpoiler = "Spoiler Bulanıklığı"
    /**
     * Several extras repeat a settings title and subtitle word for word as separate properties.
     * For example, onbExtraSpoiler and its caption match spoilerBlur and spoilerBlurSubtitle.
     */
    override val onbExtraSpoilerCaption = "Henüz izlemediğin bölümlerin açıklamalarını bulanıklaştır"
    override val onbExtraNextEpisode = "Sonrakini Otomatik Oynat"
    override val onbExtraNextEpisodeCaption = "Sonraki bölümü otomatik başlat"
    override val onbExtraBestSource = "En İyi Kaynağı Otomatik Seç"
    override val onbExtraBestSourceCaption = "Seçiciyi açmadan en iyi kaynağı oynat"
    override val onbExtraTrailers = "Fragmanlar"
    override val onbExtraTrailersCaption = "Hero bannerda fragmanları oynat"
    override val onbExtraTrailerSound = "Fragman Sesi"
    override val onbExtraTrailerSoundCaption = "Ana sayfada fragmanlar oynarken sesi otomatik aç"
    override val onbExtraFrameRate = "Kare Hızı Eşleme"
    /**
     * This caption has its own wording about switching the display to the video's frame rate. The
     * settings row uses matchFrameRateSubtitle, which lists the modes instead.
     */
    override val onbExtraFrameRateCaption = "Ekranı videonun kare hızına geçir"
    override val onbExtraAiSubtitles = "AI Altyazı Çevirisi"
    override val onbExtraAiSubtitlesCaption = "Altyazıları AI ile çevir ve temizle"
    override val onbExtraSmoothScroll = "Akıcı Kaydırma"
    override val onbExtraSmoothScrollCaption = "Listelerde daha akıcı kaydırma animasyonları kullan"
    override val onbExtraOled = "OLED Siyah Arkaplan"
    override val onbExtraOledCaption = "Enerji tasarrufu ve daha derin kontrast için tam siyah arkaplan kullan"
    /**
     * No matching title property sits beside this caption. The onboarding title for this option is
     * onbDolbyLabel, which matches dolbyVisionCompat.
     */
    override val onbExtraDolbyCaption = "Bu cihaz Dolby Vision'ı çözemiyorsa HDR10 kaynakları tercih et"
    override val onbExtraSpecials = "Özel Bölümleri Dahil Et"
    override val onbExtraSpecialsCaption = "Bölüm listelerinde Sezon 0 özel bölümlerini göster"
    /**
     * The title differs from aiSubtitlesRemoveHearingImpaired, while the caption below matches its
     * subtitle exactly.
     */
    override val onbExtraCleanSubs = "Altyazıları Temizle"
    override val onbExtraCleanSubsCaption = "Altyazılardan [MÜZİK]/(ses) tarzı etiketleri kaldırır"

    // Onboarding: welcome, sign-in, restore and finish
    override val onbWelcomeTitle = "Hoş geldiniz"
    override val onbWelcomeSubtitle = "Ayarlarınızı eşitlemek için giriş yapın ya da hemen misafir olarak başlayın."
    override val onbContinueAsGuest = "Misafir Olarak Devam Et"
    override val onbQrTitle = "Telefonunuzla giriş yapın"
    /**
     * Uses the single ellipsis character, unlike the three ASCII dots in onbIptvLoading.
     */
    override val onbEmailChecking = "Kontrol ediliyor…"
    override val onbEmailRegistered = "Tekrar hoş geldiniz. Şifrenizi girin."
    /**
     * The 8-character minimum is written into onbEmailNew and onbPasswordTooShort as literal text.
     * No length is checked here, so both must be edited together if the rule changes.
     */
    override val onbEmailNew = "Yeni misiniz? En az 8 karakterlik bir şifre seçin."
    override val onbEmailUnknown = "Şifrenizi girin ya da hesap oluşturun."
    override val onbShowPassword = "Şifreyi göster"
    override val onbHidePassword = "Şifreyi gizle"
    override val onbForgotPassword = "Şifremi unuttum"
    override val onbInvalidEmail = "Geçerli bir e-posta adresi girin."
    override val onbPasswordTooShort = "Şifre en az 8 karakter olmalı."
    override val onbAccountBlocked = "Bu hesap engellendi."
    override val onbAccountSuspended = "Bu hesap askıya alındı."
    override val onbResetSent = "Şifre sıfırlama bağlantısı gönderildi."
    override val onbGoogleUnavailable = "Bu cihazda Google hesabı yok. E-posta veya QR kodu kullanın."
    override val onbGoogleFailed = "Google ile giriş başarısız."
    /**
     * Restore is offered as a question. onbStartFresh is the alternative to restoring the backup.
     */
    override val onbRestoreTitle = "Yedeğiniz geri yüklensin mi?"
    override val onbRestoreSubtitle = "Hesabınızda başka bir cihazdan kaydedilmiş ayarlar var."
    override val onbStartFresh = "Sıfırdan Başla"
    override val onbFinishTitle = "Her şey hazır"
    override val onbFinishSubtitle = "Bunların hepsini daha sonra Ayarlar'dan değiştirebilirsiniz."
    override val onbFinishButton = "İzlemeye Başla"
}
