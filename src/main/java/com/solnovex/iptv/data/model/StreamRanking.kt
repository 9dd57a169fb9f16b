package com.solnovex.iptv.data.model

import kotlin.text.Regex

object StreamRanking {

    // Akış kaynaklarının sıralama ve gruplama kuralları: anında oynanabilen kaynaklar
    // öne, indirme/cache beklemesi gösterenler arkaya düşer.

    /** HDR / Dolby Vision sinyali tespiti. */
    private val HDR_PATTERN = Regex(
        """(?i)(?<![a-z])(hdr10\+?|hdr|dv|dovi|dolby[ ._-]?vision)(?![a-z])""",
    )
    /**
     * Same letter-only boundaries as the HDR pattern, without the plain "hdr" forms. So
     * "WEB.DV.mkv" and "DV5" match, but "dvdrip" does not.
     */
    private val DV_PATTERN = Regex(
        """(?i)(?<![a-z])(dv|dovi|dolby[ ._-]?vision)(?![a-z])""",
    )

    // İndirme/cache beklemesini gösteren metin işaretleri.
    private val PENDING_MARKERS = listOf(
        "torrent being downloaded",
        "being downloaded",
        "still downloading",
        "queued",
        "not cached",
        "uncached",
        "cache pending",
        "caching",
        "processing torrent",
        "download in progress",
    )

    /**
     * Fields are joined with a space so the letter lookarounds see a boundary where one field ends
     * and the next begins.
     */
    private fun describe(stream: StreamSource): String =
        listOfNotNull(stream.quality, stream.source, stream.behaviorHints?.filename).joinToString(" ")

    /** IMAX or Atmos in a release's text, with the HDR pattern's letter-only boundaries. */
    private val MODERN_PATTERN = Regex("""(?i)(?<![a-z])(imax|atmos)(?![a-z])""")

    /**
     * The settings' quality filter preset over a source list: "Modern" keeps only HDR, Dolby
     * Vision, IMAX and Atmos releases; "Strict" scores each source ([AutoplayLimits.qualityScoreOf])
     * and drops those below the best score present; "Off" (or no preset) keeps them all.
     */
    fun filterByQualityPreset(streams: List<StreamSource>, preset: String?): List<StreamSource> = when (preset) {
        "Modern" -> streams.filter { isHdr(it) || MODERN_PATTERN.containsMatchIn(describe(it)) }
        "Strict" -> {
            val best = streams.maxOfOrNull { AutoplayLimits.qualityScoreOf(it) }
            streams.filter { AutoplayLimits.qualityScoreOf(it) == best }
        }
        else -> streams
    }

    /** HDR veya Dolby Vision izi var mı? */
    fun isHdr(stream: StreamSource): Boolean = HDR_PATTERN.containsMatchIn(describe(stream))

    /** Yalnızca Dolby Vision izi var mı? */
    fun isDolbyVision(stream: StreamSource): Boolean = DV_PATTERN.containsMatchIn(describe(stream))

    /** Ev sunucusu (yerel kütüphane) addon kimliği. */
    const val HOME_SERVER_ADDON_ID = "home_server"

    /** Xtream VOD (IPTV) addon kimliği. */
    const val IPTV_VOD_ADDON_ID = "iptv_xtream_vod"

    /** Yerel kütüphane kaynakları: IPTV Xtream VOD ve ev sunucusu. */
    fun isLibrarySource(stream: StreamSource): Boolean =
        stream.addonId == IPTV_VOD_ADDON_ID || stream.addonId == HOME_SERVER_ADDON_ID

    /**
     * Bu akış şu anda indirme/cache BEKLEMESİ gösteriyor mu?
     * Tespit: kaynak/addon/kalite/url metninde bilinen "indiriliyor / kuyrukta / cache yok"
     * markerları.
     */
    fun isPendingDebrid(stream: StreamSource): Boolean {
        // The text is lowercased so the all-lowercase markers match in any case.
        val text = listOfNotNull(stream.source, stream.addonName, stream.quality, stream.url)
            .joinToString(" ")
            .lowercase()
        return PENDING_MARKERS.any { text.contains(it) }
    }

    /**
     * Anında oynanabilirlik tier'ı (küçük = daha üstte):
     *   0 = anında oynanır ([isInstant])
     *   1 = diğer akışlar
     *   2 = beklemedeki/uncached ([isPendingDebrid])
     */
    internal fun instantTier(stream: StreamSource): Int = when {
        // The pending check comes first, so a pending marker outranks library, cached or direct
        // status.
        isPendingDebrid(stream) -> 2
        isInstant(stream) -> 0
        else -> 1
    }

    /**
     * Bu akış ANINDA oynanabilir mi? Beklemedekiler hayır; kütüphane, cached ya da
     * infoHash'siz direkt http(s) URL'li kaynaklar evet.
     */
    fun isInstant(stream: StreamSource): Boolean {
        // A pending marker overrides everything else, including the library and cached checks
        // below.
        if (isPendingDebrid(stream)) return false
        if (isLibrarySource(stream)) return true
        val cached = stream.behaviorHints?.cached == true
        val url = stream.url?.trim().orEmpty()
        // Any non-blank infoHash rules out the direct path, even with an http(s) URL.
        val hasDirect = stream.infoHash.isNullOrBlank() &&
            (url.startsWith("http://") || url.startsWith("https://"))
        return cached || hasDirect
    }

    /**
     * Bir liste için sıralama değeri küçük = daha üstte. Beklemedeki kaynaklar altta;
     * RECOMMENDED'da anında oynananlar önce. Ardından seçilen [mode]'a göre
     * KALİTE/BOYUT tie-breaker uygulanır.
     */
    fun comparator(mode: StreamSortMode): Comparator<StreamSource> {
        // Non-pending sorts as 0 and comes first. Pending streams sink but are not removed.
        val pendingRank = compareBy<StreamSource> { if (isPendingDebrid(it)) 1 else 0 }
        val quality = compareByDescending<StreamSource> {
            AutoplayLimits.qualityScoreOf(it)
        }
        val size = compareByDescending<StreamSource> {
            AutoplayLimits.sizeBytesOf(it)
        }
        return when (mode) {
            StreamSortMode.RECOMMENDED -> {
                // RECOMMENDED is the only mode that lifts instant streams above the rest.
                compareBy<StreamSource> { instantTier(it) }
                    .then(quality)
                    .then(size)
            }
            StreamSortMode.QUALITY -> pendingRank.then(quality).then(size)
            StreamSortMode.SIZE -> pendingRank.then(size).then(quality)
        }
    }

    fun sort(streams: List<StreamSource>, mode: StreamSortMode): List<StreamSource> {
        return streams.sortedWith(comparator(mode))
    }

    /**
     * Otomatik oynatma adayları: gruplanmış sırayla, oynatılabilir, beklemede olmayan,
     * kalite eşiğini geçen ve [limits]'in izin verdiği kaynaklar.
     */
    fun autoplayCandidates(
        streams: List<StreamSource>,
        mode: StreamSortMode,
        limits: AutoplayLimits,
        minQualityScore: Int,
        playable: (StreamSource) -> Boolean
    ): List<StreamSource> =
        groups(streams, mode)
            .flatMap { it.streams }
            .filter { playable(it) && !isPendingDebrid(it) }
            .filter {
                // The threshold is inclusive, so a score equal to minQualityScore passes.
                AutoplayLimits.qualityScoreOf(it) >= minQualityScore &&
                    limits.allows(it)
            }

    // ── Addon grupları ──

    /** Addon adının " - " öncesindeki ilk parçası; boşsa tam addon adı. */
    fun baseAddonName(stream: StreamSource): String {
        val raw = stream.addonName
        // split always yields at least one part. A blank head such as " - X" falls back to the raw
        // name.
        return raw.split(" - ").firstOrNull()?.trim().orEmpty().ifBlank { raw }
    }

    /** Grup kimliği: addonId; boşsa temel addon adı. */
    fun groupId(stream: StreamSource): String =
        stream.addonId.ifBlank { baseAddonName(stream) }

    /**
     * Filtrelenmiş kaynakları addon'a göre gruplar. Grup içi ve gruplar arası (her grubun
     * ilk kaynağına göre) sıralama [mode]'a göre yapılır. Aynı temel ada sahip birden fazla
     * grup varsa etikete id'nin son 4 karakteri eklenir.
     */
    fun groups(
        streams: List<StreamSource>,
        mode: StreamSortMode,
        filter: StreamFilter = StreamFilter()
    ): List<StreamGroup> {
        val cmp = comparator(mode)
        val filtered = streams.filter { filter.allows(it) }
        val names = LinkedHashMap<String, String>() // groupId -> base ad
        // Names come from all streams, not the filtered ones, so labels and suffixes stay the same
        // whatever the filter. The first stream seen in each group sets the base name.
        for (s in streams) names.putIfAbsent(groupId(s), baseAddonName(s))
        val nameCounts = names.values.groupingBy { it }.eachCount()
        // groupBy never yields an empty list, so first() in the group sort cannot throw.
        return filtered
            .groupBy { groupId(it) }
            .map { (id, list) ->
                val base = names[id] ?: id
                // For example, two groups sharing base "Foo" with id "abc12345" are labelled "Foo
                // #2345".
                val label = if ((nameCounts[base] ?: 0) > 1) "$base #${id.takeLast(4).uppercase()}" else base
                StreamGroup(id, label, list.sortedWith(cmp))
            }
            .sortedWith { a, b ->
                cmp.compare(a.streams.first(), b.streams.first())
            }
    }
}
