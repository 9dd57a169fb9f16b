/*
 * Derives metadata from IPTV channel text with regexes and keyword tables: a coarse quality
 * bucket, a finer resolution tag, an ISO country code and a genre, and reorders channel lists so
 * variants of one broadcast sit together. Country lookup tries a leading flag emoji, then a short
 * prefix, then a suffix, then a whole-word country name; the first three steps check candidates
 * against countryLabels, and the name table is built from that same map plus English aliases.
 * applyQualityPriority pairs normalizedBaseName for grouping with detectQuality for ranking, so
 * editing qualityRegex changes both which channels are grouped and how they are ordered. State is
 * limited to read-only tables and compiled regexes, set up once when the object initializes, in
 * declaration order.
 */
package com.solnovex.iptv.util

import com.solnovex.iptv.data.model.IptvChannel

/**
 * Kanal adlarından kalite etiketi (HD/FHD/4K/…), ülke kodu (emoji bayrak,
 * `TR:` ön eki/son eki varyantları ve TR/EN ülke adları) ve içerik türü
 * (sinema/spor/çocuk/...) çıkarır; aynı yayının birden fazla kalitesini
 * tek listede "kalite önceliği" sırasıyla sıralar.
 *
 * Saf Kotlin/`java.util` — Android çatısı gerektirmez.
 */
object IptvChannelClassifier {

    /**
     * Used by detectQuality and by normalizedBaseName, so each token here is both a quality marker
     * and something stripped from the grouping key. find() returns the leftmost match, and
     * FULL\s?HD comes before HD so "Full HD" is taken whole. After a plus, \b needs a letter or
     * digit to follow, so "HD+" at the end or before a space falls back to plain HD; both map to
     * HD anyway.
     */
    private val qualityRegex =
        Regex("\\b(4K|UHD|FULL\\s?HD|FHD|HD\\+?|HQ|SD)\\b", RegexOption.IGNORE_CASE)

    /**
     * Wider vocabulary than qualityRegex, adding 8K, 2K, HDR and source or bitrate words. It takes
     * no part in grouping, so adding tokens here leaves applyQualityPriority unchanged.
     */
    private val resolutionTagRegex = Regex(
        "\\b(8K|4K|2K|UHD|FULL\\s?HD|FHD|HD\\+?|HQ|SD|HDR|RAW|SOURCE|MID|LOW|LQ)\\b",
        RegexOption.IGNORE_CASE
    )

    fun detectQuality(name: String): IptvChannelQuality? {
        // Text with no quality token, such as "TRT 1", gives null.
        val match = qualityRegex.find(name) ?: return null
        // Spaces are removed after uppercasing, so "Full HD", "FULLHD" and "fullhd" all reach the
        // FHD branch, and 4K and UHD share one bucket. Only the leftmost token counts: "Kanal SD /
        // HD" gives SD. Tokens missing from this table yield null.
        return when (match.value.uppercase().replace(" ", "")) {
            "4K", "UHD" -> IptvChannelQuality.UHD
            "FHD", "FULLHD" -> IptvChannelQuality.FHD
            "HD", "HD+", "HQ" -> IptvChannelQuality.HD
            "SD" -> IptvChannelQuality.SD
            else -> null
        }
    }

    fun detectQuality(channel: IptvChannel): IptvChannelQuality? {
        // The group is read only when the title has no token, so title "X SD" in group "HD
        // Kanallar" stays SD.
        return detectQuality(channel.rawTitle) ?: detectQuality(channel.group)
    }

    fun detectResolutionTag(text: String): IptvResolutionTag? {
        val match = resolutionTagRegex.find(text) ?: return null
        // Same normalization as detectQuality, but here "4K" becomes FOUR_K while "UHD" stays UHD,
        // so the two are told apart.
        return when (match.value.uppercase().replace(" ", "")) {
            "8K" -> IptvResolutionTag.EIGHT_K
            "4K" -> IptvResolutionTag.FOUR_K
            "2K" -> IptvResolutionTag.TWO_K
            "UHD" -> IptvResolutionTag.UHD
            "FHD", "FULLHD" -> IptvResolutionTag.FHD
            "HD", "HD+", "HQ" -> IptvResolutionTag.HD
            "SD" -> IptvResolutionTag.SD
            "HDR" -> IptvResolutionTag.HDR
            "RAW", "SOURCE" -> IptvResolutionTag.RAW_SOURCE
            "MID" -> IptvResolutionTag.MID
            "LOW", "LQ" -> IptvResolutionTag.LOW
            else -> null
        }
    }

    fun detectResolutionTag(channel: IptvChannel): IptvResolutionTag? {
        // Title before group, the same precedence as detectQuality(channel).
        return detectResolutionTag(channel.rawTitle) ?: detectResolutionTag(channel.group)
    }

    /** Kalite etiketi kaldırılmış + normalleştirilmiş taban ad (aynı yayın gruplaması için). */
    fun normalizedBaseName(name: String): String {
        // Example: "[TR] TRT-1 FHD" loses FHD, brackets and the hyphen become spaces, runs of
        // spaces collapse, giving "tr trt 1". Two channels share a group in applyQualityPriority
        // exactly when this string is equal, so "TRT 1 HD" and "trt-1 sd" both become "trt 1".
        return name
            .replace(qualityRegex, " ")
            .replace(Regex("[\\[\\](){}|:;,._\\-]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
            .lowercase()
    }

    fun extractCountryCode(rawTitle: String): String? {
        // Trimming lets the ^-anchored flag and prefix patterns match titles with leading spaces.
        val title = rawTitle.trim()
        if (title.isEmpty()) return null

        // 1) Bayrak emojisi (iki ardışık bölgesel gösterge sembolü U+1F1E6..U+1F1FF)
        flagRegex.find(title)?.let {
            // Each regional indicator takes two UTF-16 units, so the second symbol starts at index
            // 2. The offset from U+1F1E6 gives the letter: U+1F1F9 is 19 past it and 'A'+19 is
            // 'T', U+1F1F7 gives 'R', so the pair yields "TR".
            val iso = charArrayOf(
                (it.value.codePointAt(0) - 0x1F1E6 + 'A'.code).toChar(),
                (it.value.codePointAt(2) - 0x1F1E6 + 'A'.code).toChar()
            ).concatToString()
            // A pair that is not a key of countryLabels falls through to the prefix check instead
            // of returning.
            if (countryLabels.containsKey(iso)) return iso
        }

        // 2) "TR:" / "[TR]:" / "(TR)|" gibi ön ek
        prefixRegex.find(title)?.let {
            // The pattern allows three letters, but every key in countryLabels has two, so "USA:
            // CNN" passes this step and is later matched by the name table as US.
            val code = it.groupValues[1].uppercase()
            if (countryLabels.containsKey(code)) return code
        }

        // 3) "... :TR" / "... |TR" gibi son ek
        suffixRegex.find(title)?.let {
            val code = it.groupValues[1].uppercase()
            // The quality check turns away codes that double as quality tokens: "Kanal | SD"
            // captures SD, a key in countryLabels, but detectQuality("SD") is non-null, so the
            // search continues.
            if (countryLabels.containsKey(code) && detectQuality(code) == null) return code
        }

        // 4) Ülke adı, kelime sınırı gözetilerek aranır — "TURKEY 1" ya da başka bir
        //    ayraçla ayrılmış başlık gibi, bayrak/kısa kod vermeyen varyantları da yakalar.
        val upper = title.uppercase()
        // nameToCode keeps insertion order, with the localized labels first and then the English
        // aliases, so the first entry found as a whole word in the title wins. A short name listed
        // earlier takes precedence over a longer one that contains it as a separate word.
        for ((name, code) in nameToCode) {
            // containsWord counts only letters as word characters, so "TURKEY1" still matches
            // TURKEY while "TURKEYS" does not.
            if (containsWord(upper, name)) return code
        }
        // Null when no step finds a code; effectiveCountry then moves on to its next source.
        return null
    }

    /** Önce kanalın kayıtlı ülke kodu, yoksa grup adından, o da yoksa kanal adından bir ülke kodu dener. */
    fun effectiveCountry(channel: IptvChannel): String? =
        channel.countryCode
            ?: extractCountryCode(channel.group)
            ?: extractCountryCode(channel.name)

    fun detectGenre(channel: IptvChannel): IptvChannelGenre? {
        // Group and name are joined with a space, so a keyword may hit in either part, and the "
        // dram" and " film" checks below also catch a name that starts with the word. Empty group
        // and name leave " ", which matches nothing and yields null.
        val text = "${channel.group} ${channel.name}".lowercaseForKeywords()
        // İlk eşleşen tür kazanır; sıra önemlidir.
        return when {
            // Checks are plain substrings, so an earlier genre shadows a later one: "Çocuk
            // Animasyon" is KIDS, and group "Belgesel" with name "Savaş Tarihi" is DOCUMENTARY.
            text.contains("çocuk") || text.contains("cocuk") ||
                text.contains("kids") || text.contains("child") -> IptvChannelGenre.KIDS
            text.contains("animasyon") || text.contains("animation") ||
                text.contains("anime") || text.contains("cartoon") -> IptvChannelGenre.ANIMATION
            text.contains("spor") || text.contains("sport") ||
                text.contains("futbol") || text.contains("basket") ||
                text.contains("voleybol") -> IptvChannelGenre.SPORTS
            text.contains("hava durumu") || text.contains("weather") -> IptvChannelGenre.WEATHER
            text.contains("belgesel") || text.contains("docum") -> IptvChannelGenre.DOCUMENTARY
            // Science fiction is tested before the bare "bilim"/"science" check, which would
            // otherwise claim "Bilim Kurgu".
            text.contains("bilim kurgu") || text.contains("sci-fi") ||
                text.contains("scifi") || text.contains("science fiction") -> IptvChannelGenre.SCIFI
            text.contains("bilim") || text.contains("science") -> IptvChannelGenre.SCIENCE
            text.contains("korku") || text.contains("horror") -> IptvChannelGenre.HORROR
            text.contains("savaş") || text.contains("savas") ||
                warWordRegex.containsMatchIn(text) -> IptvChannelGenre.WAR
            text.contains("tarih") || text.contains("history") ||
                text.contains("historical") -> IptvChannelGenre.HISTORY
            text.contains("western") -> IptvChannelGenre.WESTERN
            text.contains("macera") || text.contains("adventure") -> IptvChannelGenre.ADVENTURE
            text.contains("romantik") || text.contains("romance") ||
                text.contains("romantic") -> IptvChannelGenre.ROMANCE
            // The leading-space and startsWith forms stop "dram" from matching inside a word,
            // while "drama" matches anywhere.
            text.contains(" dram") || text.startsWith("dram") || text.contains("drama") -> IptvChannelGenre.DRAMA
            text.contains("fantastik") || text.contains("fantasy") -> IptvChannelGenre.FANTASY
            text.contains("komedi") || text.contains("comedy") -> IptvChannelGenre.COMEDY
            // MOVIES comes after DRAMA, COMEDY and the other film genres, so "Komedi Film" gives
            // COMEDY.
            text.contains("sinema") || text.contains("movie") ||
                text.contains(" film") || text.startsWith("film") ||
                text.contains("cinema") || text.contains("yeşilçam") ||
                text.contains("yesilcam") -> IptvChannelGenre.MOVIES
            text.contains("dini") || text.contains("religious") ||
                text.contains("religion") -> IptvChannelGenre.RELIGIOUS
            text.contains("müzik") || text.contains("muzik") ||
                text.contains("music") -> IptvChannelGenre.MUSIC
            text.contains("haber") || text.contains("news") -> IptvChannelGenre.NEWS
            text.contains("aile") || text.contains("family") -> IptvChannelGenre.FAMILY
            text.contains("eğitim") || text.contains("egitim") ||
                text.contains("education") -> IptvChannelGenre.EDUCATION
            text.contains("kültür") || text.contains("kultur") ||
                text.contains("culture") -> IptvChannelGenre.CULTURE
            text.contains("yaşam tarzı") || text.contains("yasam tarzi") ||
                text.contains("lifestyle") -> IptvChannelGenre.LIFESTYLE
            text.contains("business") || text.contains("ekonomi") ||
                text.contains("finans") || text.contains("economy") -> IptvChannelGenre.BUSINESS
            text.contains("klasik") || text.contains("classic") -> IptvChannelGenre.CLASSIC
            text.contains("doğa") || text.contains("doga") ||
                text.contains("outdoor") -> IptvChannelGenre.OUTDOOR
            text.contains("seyahat") || text.contains("gezi") ||
                text.contains("travel") -> IptvChannelGenre.TRAVEL
            text.contains("yemek") || text.contains("mutfak") ||
                text.contains("cooking") || text.contains("culinary") -> IptvChannelGenre.COOKING
            // "oto " needs a trailing space and "auto" must be a whole word, while "motor" matches
            // as a plain substring.
            text.contains("otomobil") || text.contains("oto ") ||
                text.contains("araba") || autoWordRegex.containsMatchIn(text) ||
                text.contains("motor") -> IptvChannelGenre.AUTO
            text.contains("alışveriş") || text.contains("alisveris") ||
                text.contains("shop") -> IptvChannelGenre.SHOP
            // SERIES is checked after most genres, so a group "Dram Dizi" gives DRAMA.
            text.contains("dizi") || text.contains("series") -> IptvChannelGenre.SERIES
            text.contains("eğlence") || text.contains("eglence") ||
                text.contains("entertainment") -> IptvChannelGenre.ENTERTAINMENT
            else -> null
        }
    }

    /**
     * Unknown codes come back unchanged: "XX" gives "XX".
     */
    fun countryLabel(code: String): String = countryLabels[code] ?: code

    /** countryLabels haritasındaki tüm geçerli ISO kodları, görünen ada göre sıralı. */
    fun knownCountryCodes(): List<String> = countryLabels.keys.sortedBy { countryLabels.getValue(it) }

    /**
     * [channels] öğelerini taban adlarına göre (ilk görülme sırasıyla) gruplar; birden
     * fazla varyantı olan grupları [preferred] kaliteye göre sıralar: tercih edilen
     * kalite önce, diğer etiketli kaliteler sonra, kalite etiketi olmayanlar en sonda.
     * Hiçbir öğe kaybolmaz.
     */
    fun applyQualityPriority(
        channels: List<IptvChannel>,
        preferred: IptvChannelQuality
    ): List<IptvChannel> {
        // Zero or one element returns the same list instance, not a copy.
        if (channels.size <= 1) return channels

        // LinkedHashMap keeps groups in the order their first member appears, so the output
        // follows first sightings, and members of one group are pulled together even when other
        // channels stood between them.
        val groups = LinkedHashMap<String, MutableList<IptvChannel>>()
        for (channel in channels) {
            // Grouping reads name, not rawTitle, and normalizedBaseName strips quality tokens, so
            // "TRT 1 HD" and "TRT 1 SD" fall into one group.
            groups.getOrPut(normalizedBaseName(channel.name)) { mutableListOf() }.add(channel)
        }

        // Each input channel lands in exactly one group and each group is added whole, so the
        // result has the same size as the input.
        val result = ArrayList<IptvChannel>(channels.size)
        for (group in groups.values) {
            // A single-member group needs no sorting and keeps its place in the group order.
            if (group.size == 1) {
                result.add(group.first())
                continue
            }
            // Tercih edilen kalite önce; kalite etiketi taşımayan öğeler en sona.
            val sorted = group.sortedBy { channel ->
                val quality = detectQuality(channel.name)
                when {
                    // Names carrying 4K or UHD both count as UHD, so either one ranks first when
                    // UHD is preferred.
                    quality == preferred -> 0
                    quality == null -> 2
                    else -> 1
                }
            }
            result.addAll(sorted)
        }
        return result
    }

    // --- Internal tables ---

    private val countryLabels = mapOf(
        "AD" to "Andorra", "AE" to "BAE", "AF" to "Afganistan", "AL" to "Arnavutluk",
        "AM" to "Ermenistan", "AO" to "Angola", "AR" to "Arjantin", "AT" to "Avusturya",
        "AU" to "Avustralya", "AZ" to "Azerbaycan", "BA" to "Bosna Hersek", "BD" to "Bangladeş",
        "BE" to "Belçika", "BF" to "Burkina Faso", "BG" to "Bulgaristan", "BH" to "Bahreyn",
        "BN" to "Brunei", "BO" to "Bolivya", "BR" to "Brezilya", "BS" to "Bahamalar",
        "BY" to "Belarus", "BZ" to "Belize", "CA" to "Kanada", "CD" to "Kongo Demokratik Cum.",
        "CH" to "İsviçre", "CI" to "Fildişi Sahili", "CL" to "Şili", "CM" to "Kamerun",
        "CN" to "Çin", "CO" to "Kolombiya", "CR" to "Kosta Rika", "CU" to "Küba",
        "CY" to "Kıbrıs", "CZ" to "Çekya", "DE" to "Almanya", "DK" to "Danimarka",
        "DO" to "Dominik Cumhuriyeti", "DZ" to "Cezayir", "EC" to "Ekvador", "EE" to "Estonya",
        "EG" to "Mısır", "ES" to "İspanya", "ET" to "Etiyopya", "FI" to "Finlandiya",
        "FO" to "Faroe Adaları", "FR" to "Fransa", "GB" to "İngiltere", "GE" to "Gürcistan",
        "GH" to "Gana", "GR" to "Yunanistan", "GT" to "Guatemala", "GY" to "Guyana",
        "HK" to "Hong Kong", "HN" to "Honduras", "HR" to "Hırvatistan", "HT" to "Haiti",
        "HU" to "Macaristan", "ID" to "Endonezya", "IE" to "İrlanda", "IL" to "İsrail",
        "IN" to "Hindistan", "IQ" to "Irak", "IR" to "İran", "IS" to "İzlanda",
        "IT" to "İtalya", "JM" to "Jamaika", "JO" to "Ürdün", "JP" to "Japonya",
        "KE" to "Kenya", "KG" to "Kırgızistan", "KH" to "Kamboçya", "KP" to "Kuzey Kore",
        "KR" to "Güney Kore", "KW" to "Kuveyt", "KZ" to "Kazakistan", "LA" to "Laos",
        "LB" to "Lübnan", "LI" to "Lihtenştayn", "LK" to "Sri Lanka", "LT" to "Litvanya",
        "LU" to "Lüksemburg", "LV" to "Letonya", "LY" to "Libya", "MA" to "Fas",
        "MC" to "Monako", "MD" to "Moldova", "ME" to "Karadağ", "MK" to "Kuzey Makedonya",
        "ML" to "Mali", "MM" to "Myanmar", "MN" to "Moğolistan", "MO" to "Makao",
        "MT" to "Malta", "MX" to "Meksika", "MY" to "Malezya", "MZ" to "Mozambik",
        "NE" to "Nijer", "NG" to "Nijerya", "NI" to "Nikaragua", "NL" to "Hollanda",
        "NO" to "Norveç", "NP" to "Nepal", "NZ" to "Yeni Zelanda", "OM" to "Umman",
        "PA" to "Panama", "PE" to "Peru", "PH" to "Filipinler", "PK" to "Pakistan",
        "PL" to "Polonya", "PR" to "Porto Riko", "PS" to "Filistin", "PT" to "Portekiz",
        "PY" to "Paraguay", "QA" to "Katar", "RO" to "Romanya", "RS" to "Sırbistan",
        "RU" to "Rusya", "RW" to "Ruanda", "SA" to "Suudi Arabistan", "SD" to "Sudan",
        "SE" to "İsveç", "SG" to "Singapur", "SI" to "Slovenya", "SK" to "Slovakya",
        "SM" to "San Marino", "SN" to "Senegal", "SO" to "Somali", "SV" to "El Salvador",
        "SY" to "Suriye", "TD" to "Çad", "TH" to "Tayland", "TJ" to "Tacikistan",
        "TM" to "Türkmenistan", "TN" to "Tunus", "TR" to "Türkiye", "TT" to "Trinidad ve Tobago",
        "TW" to "Tayvan", "TZ" to "Tanzanya", "UA" to "Ukrayna", "UG" to "Uganda",
        "US" to "ABD", "UY" to "Uruguay", "UZ" to "Özbekistan", "VA" to "Vatikan",
        "VE" to "Venezuela", "VN" to "Vietnam", "XK" to "Kosova", "YE" to "Yemen",
        "ZA" to "Güney Afrika", "ZM" to "Zambiya", "ZW" to "Zimbabve"
    )

    /**
     * Must stay below countryLabels: object properties are initialized top to bottom, and placed
     * above it this block would read countryLabels before it is set. Labels are uppercased with
     * locale-independent rules, e.g. "Türkiye" becomes "TÜRKIYE", which meets titles uppercased
     * the same way in extractCountryCode.
     */
    private val nameToCode: Map<String, String> = buildMap {
        for ((code, label) in countryLabels) put(label.uppercase(), code)
        // Aliases that repeat a label, such as ANDORRA or ANGOLA, put the same code again and keep
        // the label's earlier position, since putting an existing key does not move it in
        // insertion order.
        putAll(
            mapOf(
                "ANDORRA" to "AD", "EMIRATES" to "AE", "UAE" to "AE", "AFGHANISTAN" to "AF",
                "AFGHAN" to "AF", "ALBANIA" to "AL", "ALBANIAN" to "AL", "ARMENIA" to "AM",
                "ARMENIAN" to "AM", "ANGOLA" to "AO", "ARGENTINA" to "AR", "ARGENTINE" to "AR",
                "AUSTRIA" to "AT", "AUSTRIAN" to "AT", "AUSTRALIA" to "AU", "AUSTRALIAN" to "AU",
                "AZERBAIJAN" to "AZ", "BOSNIA" to "BA", "HERZEGOVINA" to "BA", "BANGLADESH" to "BD",
                "BANGLA" to "BD", "BELGIUM" to "BE", "BELGIAN" to "BE", "BURKINA" to "BF",
                "BULGARIA" to "BG", "BULGARIAN" to "BG", "BAHRAIN" to "BH", "BRUNEI" to "BN",
                "BOLIVIA" to "BO", "BOLIVIAN" to "BO", "BRAZIL" to "BR", "BRASIL" to "BR",
                "BRAZILIAN" to "BR", "BAHAMAS" to "BS", "BELARUS" to "BY", "BELARUSIAN" to "BY",
                "BELIZE" to "BZ", "CANADA" to "CA", "CANADIAN" to "CA", "CONGO" to "CD",
                "SWITZERLAND" to "CH", "SWISS" to "CH", "IVORY COAST" to "CI", "CHILE" to "CL",
                "CHILEAN" to "CL", "CAMEROON" to "CM", "CHINA" to "CN", "CHINESE" to "CN",
                "COLOMBIA" to "CO", "COLOMBIAN" to "CO", "COSTA RICA" to "CR", "CUBA" to "CU",
                "CUBAN" to "CU", "CYPRUS" to "CY", "CZECH" to "CZ", "CZECHIA" to "CZ",
                "GERMANY" to "DE", "DEUTSCHLAND" to "DE", "DEUTSCH" to "DE", "GERMAN" to "DE",
                "DENMARK" to "DK", "DANISH" to "DK", "DOMINICAN" to "DO", "ALGERIA" to "DZ",
                "ALGERIAN" to "DZ", "ECUADOR" to "EC", "ECUADORIAN" to "EC", "ESTONIA" to "EE",
                "ESTONIAN" to "EE", "EGYPT" to "EG", "EGYPTIAN" to "EG", "SPAIN" to "ES",
                "SPANISH" to "ES", "ESPANA" to "ES", "ESPAÑA" to "ES", "ETHIOPIA" to "ET",
                "ETHIOPIAN" to "ET", "FINLAND" to "FI", "FINNISH" to "FI", "FRANCE" to "FR",
                "FRENCH" to "FR", "FRANÇAIS" to "FR", "UNITED KINGDOM" to "GB", "ENGLAND" to "GB",
                "ENGLISH" to "GB", "BRITISH" to "GB", "UK" to "GB", "GEORGIA" to "GE",
                "GEORGIAN" to "GE", "GHANA" to "GH", "GREECE" to "GR", "GREEK" to "GR",
                "GUATEMALA" to "GT", "GUYANA" to "GY", "HONG KONG" to "HK", "HONDURAS" to "HN",
                "CROATIA" to "HR", "CROATIAN" to "HR", "HAITI" to "HT", "HUNGARY" to "HU",
                "HUNGARIAN" to "HU", "INDONESIA" to "ID", "INDONESIAN" to "ID", "IRELAND" to "IE",
                "IRISH" to "IE", "ISRAEL" to "IL", "ISRAELI" to "IL", "INDIA" to "IN",
                "INDIAN" to "IN", "HINDI" to "IN", "IRAQ" to "IQ", "IRAQI" to "IQ",
                "IRAN" to "IR", "PERSIAN" to "IR", "ICELAND" to "IS", "ICELANDIC" to "IS",
                "ITALY" to "IT", "ITALIAN" to "IT", "ITALIA" to "IT", "JAMAICA" to "JM",
                "JAMAICAN" to "JM", "JORDAN" to "JO", "JAPAN" to "JP", "JAPANESE" to "JP",
                "KENYA" to "KE", "KYRGYZSTAN" to "KG", "CAMBODIA" to "KH", "NORTH KOREA" to "KP",
                "KOREA" to "KR", "KOREAN" to "KR", "KUWAIT" to "KW", "KAZAKHSTAN" to "KZ",
                "LAOS" to "LA", "LEBANON" to "LB", "LEBANESE" to "LB", "LIECHTENSTEIN" to "LI",
                "SRI LANKA" to "LK", "LITHUANIA" to "LT", "LITHUANIAN" to "LT", "LUXEMBOURG" to "LU",
                "LATVIA" to "LV", "LATVIAN" to "LV", "LIBYA" to "LY", "LIBYAN" to "LY",
                "MOROCCO" to "MA", "MOROCCAN" to "MA", "MONACO" to "MC", "MOLDOVA" to "MD",
                "MOLDOVAN" to "MD", "MONTENEGRO" to "ME", "MACEDONIA" to "MK", "MALI" to "ML",
                "MYANMAR" to "MM", "BURMA" to "MM", "MONGOLIA" to "MN", "MONGOLIAN" to "MN",
                "MACAU" to "MO", "MACAO" to "MO", "MALTA" to "MT", "MEXICO" to "MX",
                "MEXICAN" to "MX", "MALAYSIA" to "MY", "MALAYSIAN" to "MY", "MOZAMBIQUE" to "MZ",
                "NIGER" to "NE", "NIGERIA" to "NG", "NIGERIAN" to "NG", "NICARAGUA" to "NI",
                "NETHERLANDS" to "NL", "DUTCH" to "NL", "HOLLAND" to "NL", "NORWAY" to "NO",
                "NORWEGIAN" to "NO", "NEPAL" to "NP", "NEW ZEALAND" to "NZ", "OMAN" to "OM",
                "PANAMA" to "PA", "PERU" to "PE", "PERUVIAN" to "PE", "PHILIPPINES" to "PH",
                "FILIPINO" to "PH", "PAKISTAN" to "PK", "PAKISTANI" to "PK", "POLAND" to "PL",
                "POLISH" to "PL", "PUERTO RICO" to "PR", "PALESTINE" to "PS", "PALESTINIAN" to "PS",
                "PORTUGAL" to "PT", "PORTUGUESE" to "PT", "PARAGUAY" to "PY", "QATAR" to "QA",
                "ROMANIA" to "RO", "ROMANIAN" to "RO", "SERBIA" to "RS", "SERBIAN" to "RS",
                "RUSSIA" to "RU", "RUSSIAN" to "RU", "RWANDA" to "RW", "SAUDI" to "SA",
                "ARABIA" to "SA", "ARABIC" to "SA", "SUDAN" to "SD", "SUDANESE" to "SD",
                "SWEDEN" to "SE", "SWEDISH" to "SE", "SINGAPORE" to "SG", "SINGAPOREAN" to "SG",
                "SLOVENIA" to "SI", "SLOVENIAN" to "SI", "SLOVAKIA" to "SK", "SLOVAK" to "SK",
                "SAN MARINO" to "SM", "SENEGAL" to "SN", "SENEGALESE" to "SN", "SOMALIA" to "SO",
                "SOMALI" to "SO", "EL SALVADOR" to "SV", "SYRIA" to "SY", "SYRIAN" to "SY",
                "CHAD" to "TD", "THAILAND" to "TH", "THAI" to "TH", "TAJIKISTAN" to "TJ",
                "TURKMENISTAN" to "TM", "TUNISIA" to "TN", "TUNISIAN" to "TN", "TURKEY" to "TR",
                "TURKIYE" to "TR", "TURKISH" to "TR", "TURK" to "TR", "TÜRK" to "TR",
                "TRINIDAD" to "TT", "TAIWAN" to "TW", "TAIWANESE" to "TW", "TANZANIA" to "TZ",
                "UKRAINE" to "UA", "UKRAINIAN" to "UA", "UGANDA" to "UG", "UGANDAN" to "UG",
                "USA" to "US", "UNITED STATES" to "US", "AMERICA" to "US", "AMERICAN" to "US",
                "URUGUAY" to "UY", "URUGUAYAN" to "UY", "UZBEKISTAN" to "UZ", "VATICAN" to "VA",
                "VENEZUELA" to "VE", "VENEZUELAN" to "VE", "VIETNAM" to "VN", "VIETNAMESE" to "VN",
                "KOSOVO" to "XK", "YEMEN" to "YE", "YEMENI" to "YE", "SOUTH AFRICA" to "ZA",
                "ZAMBIA" to "ZM", "ZAMBIAN" to "ZM", "ZIMBABWE" to "ZW", "ZIMBABWEAN" to "ZW"
            )
        )
    }

    /**
     * At the very start: an optional opening bracket, two or three letters, an optional closing
     * bracket, then ':', '-' or '|'. "[TR]: TRT 1" and "(DE)| ZDF" capture TR and DE.
     */
    private val prefixRegex = Regex("^[\\[({]?([A-Za-z]{2,3})[\\])}]?\\s*[:\\-|]")

    /**
     * Mirror of prefixRegex anchored at the end: "CNN | US" captures US.
     */
    private val suffixRegex = Regex("[:\\-|]\\s*[\\[({]?([A-Za-z]{2,3})[\\])}]?$")

    // Başta tam iki bölgesel gösterge sembolü (U+1F1E6..U+1F1FF) ardışık = ISO 3166-1 alfa-2 bayrak.
    private val flagRegex = Regex("^[\\x{1F1E6}-\\x{1F1FF}]{2}")

    // Kelime-sınırlı; "warner", "automatic" gibi alt dize eşleşmelerini elemek için.
    private val warWordRegex = Regex("\\bwar\\b", RegexOption.IGNORE_CASE)
    private val autoWordRegex = Regex("\\bauto\\b", RegexOption.IGNORE_CASE)

    /**
     * Scans each occurrence of word, not just the first, and accepts one whose neighbours are
     * string ends or non-letters, so digits, spaces and punctuation all act as boundaries.
     * Example: "ROMAN OMAN" with "OMAN" fails at index 1 after 'R', then succeeds at index 6.
     */
    private fun containsWord(text: String, word: String): Boolean {
        var i = text.indexOf(word)
        while (i >= 0) {
            val end = i + word.length
            if ((i == 0 || !text[i - 1].isLetter()) && (end == text.length || !text[end].isLetter())) return true
            // Searching again from one past the failed hit, rather than past its end, still finds
            // overlapping occurrences.
            i = text.indexOf(word, i + 1)
        }
        return false
    }

}

/**
 * Lowercase for keyword matches: 'İ' becomes a plain 'i' first, since lowercase() turns it into
 * 'i' plus a combining dot, and "DİZİ" would then miss "dizi".
 */
internal fun String.lowercaseForKeywords(): String = replace('İ', 'i').lowercase()
