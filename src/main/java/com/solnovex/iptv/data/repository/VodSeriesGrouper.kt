/*
 * Turns a flat VOD list into one where episode-like items are folded into synthetic series cards
 * and the other items are deduplicated, and also builds a show-key to episode lookup.
 * groupAndIndex parses each name once; tagged items feed both groupTagged and indexTagged, while
 * untagged items get a cached showKey that plainKey reuses. parseEpisode finds a season/episode
 * delimiter, cleans the text before it with cleanTitle, and folds that into a showKey. findEpisode
 * then resolves a title, season and episode against an index from episodeIndex or groupAndIndex.
 */
package com.solnovex.iptv.data.repository

import java.text.Normalizer
import kotlin.comparisons.compareBy

/**
 * Groups flat VOD items into series cards. Two strategies stack:
 *
 * 1. Name groups — items whose titles carry season/episode markers are folded into one
 *    card per show.
 * 2. Duplicates — items with the same media type, category, normalized title and year
 *    are collapsed into one entry.
 *
 * Only the delimiter patterns (S01E02, 1x02, "sezon … bölüm …") use regexes — leading
 * tags ("[2025] 3:", "EN:"), quality tags, bracketed parts and "(year)" are matched
 * structurally below.
 */
object VodSeriesGrouper {

    /**
     * Tried in order and the first match wins, so an S01E02 form beats a 1x02 form in the same
     * name; group 1 is always the season and group 2 the episode, e.g. "Show S02E05" gives season
     * 2, episode 5.
     */
    private val seasonEpisodePatterns = listOf(
        Regex("""\bS(\d{1,2})\s*[ ._-]?\s*E(\d{1,4})\b""", RegexOption.IGNORE_CASE),
        Regex("""\b(\d{1,2})x(\d{1,3})\b""", RegexOption.IGNORE_CASE),
        Regex(
            """\b(?:season|sezon)\s*(\d{1,2})\s*[,.:|-]?\s*(?:episode|ep|bölüm|bolum)\s*(\d{1,4})""",
            RegexOption.IGNORE_CASE
        ),
        Regex(
            """\b(\d{1,2})\s*\.?\s*sezon\s*[,.:|-]?\s*(\d{1,4})\s*\.?\s*(?:bölüm|bolum)""",
            RegexOption.IGNORE_CASE
        )
    )

    /**
     * Consulted only when no season pattern matched; group 1 is the episode and the season is
     * forced to 1, e.g. "Dizi 12. Bölüm" gives episode 12.
     */
    private val episodeOnlyPatterns = listOf(
        Regex("""\b(\d{1,4})\s*\.\s*(?:bölüm|bolum)""", RegexOption.IGNORE_CASE),
        Regex("""\b(\d{1,4})\s+(?:bölüm|bolum)""", RegexOption.IGNORE_CASE),
        Regex("""\b(?:bölüm|bolum)\s*(\d{1,4})\b""", RegexOption.IGNORE_CASE)
    )

    /**
     * Captures a 19xx or 20xx year only when it sits directly inside parentheses, as in "(2019)".
     */
    private val yearParen = Regex("""\(((?:19|20)\d{2})\)""")


    /**
     * Compared case-insensitively by qualityTagEnd, and only as whole words, so "HD" inside "HDR"
     * is not removed.
     */
    private val qualityWords = listOf(
        "4K", "UHD", "FHD", "HD", "SD",
        "HEVC", "2160P", "1080P", "720P", "480P",
        "MULTI", "DUAL", "DUBLAJ", "ALTYAZILI", "ALTYAZI"
    )

    /**
     * Drops the episode index; callers needing both results should use groupAndIndex so names are
     * parsed once.
     */
    fun group(items: List<VodItem>): List<VodItem> = groupAndIndex(items).first

    /** One-pass [group] + [episodeIndex]: both need the same per-item name parse, so a
     * caller that wants both pays for the expensive work once. */
    fun groupAndIndex(items: List<VodItem>): Pair<List<VodItem>, Map<String, List<VodEpisodeEntry>>> {
        // Each item id lands in exactly one map: preParsed when it has a non-blank stream and an
        // episode-like name, showKeys otherwise; a repeated id overwrites its earlier entry.
        val preParsed = HashMap<String, VodEpisodeTag>(items.size)
        val showKeys = HashMap<String, String>(items.size)
        for (item in items) {
            // Items without a stream are never parsed as episodes, so they can only stay plain
            // items.
            val tag = if (item.streamUrl.isNullOrBlank()) null else parseEpisode(item.name)
            if (tag != null) preParsed[item.id] = tag else showKeys[item.id] = showKey(item.name)
        }
        // Grouping and indexing read the same preParsed map, so both agree on which items count as
        // episodes.
        val grouped = groupTagged(items, preParsed, showKeys)
        val index = indexTagged(items, preParsed)
        return grouped to index
    }

    /** Tags that carry a playable stream and look like an episode, keyed by item id. */
    private fun tagEpisodes(items: List<VodItem>): Map<String, VodEpisodeTag> {
        // Applies the same filter as the loop in groupAndIndex, so episodeIndex alone yields the
        // same index.
        val tagged = HashMap<String, VodEpisodeTag>(items.size)
        for (item in items) {
            if (item.streamUrl.isNullOrBlank()) continue
            val tag = parseEpisode(item.name) ?: continue
            tagged[item.id] = tag
        }
        return tagged
    }

    /**
     * Show key → episode entries for every item with a stream URL whose name parses
     * as an episode.
     */
    fun episodeIndex(items: List<VodItem>): Map<String, List<VodEpisodeEntry>> =
        indexTagged(items, tagEpisodes(items))

    private fun indexTagged(
        items: List<VodItem>,
        tagged: Map<String, VodEpisodeTag>
    ): Map<String, List<VodEpisodeEntry>> {
        // Entries per show key keep input order and are neither sorted nor deduplicated, so
        // findEpisode returns the first matching entry in list order.
        val map = HashMap<String, ArrayList<VodEpisodeEntry>>()
        for (item in items) {
            val tag = tagged[item.id] ?: continue
            // The entry needs a non-null URL, so the stream is checked again here.
            val streamUrl = item.streamUrl?.takeIf { it.isNotBlank() } ?: continue
            map.getOrPut(tag.showKey) {
                ArrayList()
            }.add(VodEpisodeEntry(tag.season, tag.episode, item.name, streamUrl))
        }
        return map
    }

    private fun groupTagged(
        items: List<VodItem>,
        tagged: Map<String, VodEpisodeTag>,
        uncertainShowKeys: Map<String, String>
    ): List<VodItem> {
        // LinkedHashMap keeps members in input order; groupItem sorts them by season and episode
        // later.
        val byShow = LinkedHashMap<String, ArrayList<VodItem>>()
        for (item in items) {
            val tag = tagged[item.id] ?: continue
            byShow.getOrPut(tag.showKey) { ArrayList() }.add(item)
        }

        // Shows that already exist as an untagged series item are not grouped again
        // from episode names.
        val singlesShows = items.asSequence()
            .filter { it.mediaType == VodMediaType.SERIES && !tagged.containsKey(it.id) }
            .map { uncertainShowKeys[it.id] ?: showKey(it.name) }
            .filter(String::isNotBlank)
            .toHashSet()

        // emittedShows allows one card per show key, placed where its first dominant member
        // appears; emittedPlain collapses plain items sharing a plainKey.
        val emittedShows = HashSet<String>()
        val emittedPlain = HashSet<String>()
        val result = ArrayList<VodItem>(items.size)
        for (item in items) {
            val tag = tagged[item.id]
            if (tag == null) {
                // Untagged items are never replaced, only deduplicated by plainKey.
                if (emittedPlain.add(plainKey(item, uncertainShowKeys))) result += item
                continue
            }
            val group = byShow[tag.showKey].orEmpty()
            // Two movie items "Show S01E01" and "Show S01E02" give a group of 2 and so one card; a
            // lone tagged item becomes a card only when it is itself a SERIES.
            val dominant = group.size >= 2 || item.mediaType == VodMediaType.SERIES

            if (dominant) {
                // When the show key is in singlesShows nothing is added for this item, so its
                // episodes reach callers only through the existing series item and the episode
                // index.
                if (tag.showKey !in singlesShows && emittedShows.add(tag.showKey)) {
                    result += groupItem(tag, group, tagged)
                }
            } else {
                // A lone episode tag on a non-series item stays a plain item.
                if (emittedPlain.add(plainKey(item, uncertainShowKeys))) result += item
            }
        }
        return result
    }

    private fun groupItem(
        representative: VodEpisodeTag,
        members: List<VodItem>,
        tagged: Map<String, VodEpisodeTag>
    ): VodItem {
        // Members without a tag sort as season 0, episode 0; sortedWith is stable, so equal pairs
        // keep input order, and the lowest episode supplies category, poster and rating.
        val orderedMembers = members.sortedWith(
            compareBy<VodItem>({ tagged[it.id]?.season ?: 0 }, { tagged[it.id]?.episode ?: 0 })
        )
        val first = orderedMembers.first()
        // The id comes from the show key with spaces as underscores ("breaking bad" gives
        // "group_series_breaking_bad"); the year is taken in unsorted member order, preferring
        // each member's parsed year, and tmdbId or imdbId is kept only when exactly one distinct
        // valid value exists.
        return VodItem(
            id = "group_series_${representative.showKey.replace(' ', '_')}",
            name = representative.showTitle,
            year = members.firstNotNullOfOrNull { tagged[it.id]?.year ?: it.year },
            null,
            tmdbId = members.mapNotNull { it.tmdbId?.takeIf { id -> id > 0 } }.distinct().singleOrNull(),
            imdbId = members.mapNotNull { it.imdbId?.takeIf(String::isNotBlank) }.distinct().singleOrNull(),
            mediaType = VodMediaType.SERIES,
            category = first.category,
            posterUrl = orderedMembers.firstNotNullOfOrNull { it.posterUrl?.takeIf(String::isNotBlank) },
            rating = orderedMembers.firstNotNullOfOrNull { it.rating?.takeIf(String::isNotBlank) }
        )
    }

    private fun plainKey(item: VodItem, uncertainShowKeys: Map<String, String>): String {
        // A blank key falls back to the item id, so items whose titles clean to nothing never
        // merge; items with equal keys still stay apart if media type, category or year differ.
        val key = (uncertainShowKeys[item.id] ?: showKey(item.name)).ifBlank { item.id }
        return "${item.mediaType}|${item.category}|$key|${item.year.orEmpty()}"
    }

    /** Finds one episode in an [episodeIndex] by show name; falls back to a show key
     * that is a word-prefix of the requested one, or the other way round. */
    fun findEpisode(
        index: Map<String, List<VodEpisodeEntry>>,
        title: String,
        season: Int,
        episode: Int
    ): VodEpisodeEntry? {
        // A title that folds to an empty key cannot match anything.
        val key = showKey(title).takeIf { it.isNotBlank() } ?: return null
        // Exact key first; otherwise the first index key that extends or is extended by the
        // requested key at a word boundary, so "office" matches "office us" but not "officer";
        // with several candidates, HashMap iteration order decides.
        val entries = index[key]
            ?: index.entries
                .firstOrNull { (k, _) -> k.startsWith("$key ") || key.startsWith("$k ") }
                ?.value
            ?: return null
        return entries.firstOrNull { it.season == season && it.episode == episode }
    }

    fun parseEpisode(name: String): VodEpisodeTag? {
        val raw = name.trim()
        // hasEpisodeHint is a cheap prefilter, so most movie names never reach the regexes.
        if (raw.isEmpty() || !hasEpisodeHint(raw)) return null
        var season = 0
        var episode = 0
        var matched: MatchResult? = null
        for (regex in seasonEpisodePatterns) {
            val found = regex.find(raw) ?: continue
            season = found.groupValues[1].toInt()
            episode = found.groupValues[2].toInt()
            matched = found
            break
        }
        if (matched == null) {
            // Episode-only names count as season 1.
            for (regex in episodeOnlyPatterns) {
                val found = regex.find(raw) ?: continue
                episode = found.groupValues[1].toInt()
                season = 1
                matched = found
                break
            }
        }
        if (matched == null) return null
        // A zero episode such as "S01E00" is rejected.
        if (episode <= 0) return null

        // Example: "Dark (2017) S01E03" gives beforeEpisode "Dark (2017) ", year "2017", showTitle
        // "Dark" and key "dark"; the year search only falls back to the whole name when the prefix
        // has none.
        val beforeEpisode = raw.substring(0, matched.range.first)
        val year = yearParen.find(beforeEpisode)?.groupValues?.get(1)
            ?: yearParen.find(raw)?.groupValues?.get(1)
        val showTitle = cleanTitle(beforeEpisode)
        // A name that is only a marker, such as "S01E01", leaves an empty key and is not an
        // episode.
        val key = showKey(showTitle).ifBlank { return null }
        return VodEpisodeTag(showTitle, key, season, episode, year)
    }

    /** Cheap substring check for the delimiter shapes [seasonEpisodePatterns] accept:
     * "s<digit>…" or "<digit>x<digit>", or any season/episode word. */
    private fun hasEpisodeHint(name: String): Boolean {
        // Each character is paired with its successor; the last character has none and is skipped.
        name.forEachIndexed { index, c ->
            val next = name.getOrNull(index + 1) ?: return@forEachIndexed
            if ((c == 's' || c == 'S') && next in '0'..'9') return true
            if ((c == 'x' || c == 'X') && index > 0 && name[index - 1] in '0'..'9' && next in '0'..'9') return true
        }
        val lower = name.lowercase()
        return "sezon" in lower || "season" in lower || "bölüm" in lower || "bolum" in lower
    }

    fun cleanTitle(value: String): String {
        // Example: "EN: [4K] Dune (2021) 1080p" loses "EN:" and "[4K]" as leading tags, then the
        // year parens and "1080p", and trims to "Dune".
        var cleaned = value.substring(leadingTagsEnd(value))
        if ('[' in cleaned) cleaned = removeBracketed(cleaned)
        val beforeParens = if ('(' in cleaned) removeYearParens(cleaned) else cleaned
        val withoutQuality = removeQualityTags(beforeParens)
        return trimEdgeSeparators(collapseSpaces(withoutQuality)).trim()
    }

    /** Leading container tags, repeated any number of times: `[…]`, `|…|`, `ABC:`,
     * `ABC|`, or the dash alias `ABC - `. 2–3 uppercase letters is the code shape;
     * the dash form needs whitespace on both sides of the dash. */
    private fun leadingTagsEnd(value: String): Int {
        // pos advances only past complete tags, so whitespace before a non-tag stays and is
        // trimmed later by cleanTitle.
        var pos = 0
        while (true) {
            var start = pos
            while (start < value.length && isSpace(value[start])) start++
            val end = leadingTagAt(value, start)
            if (end < 0) return pos
            pos = end
        }
    }

    private fun leadingTagAt(value: String, start: Int): Int {
        if (start >= value.length) return -1
        val first = value[start]
        if (first == '[' || first == '|') {
            val close = if (first == '[') ']' else '|'
            var i = start + 1
            // Tag content must be 1 to 16 characters, so "[Dizi]" is a tag and "[]" is not.
            while (i < value.length && value[i] != close && i - start <= 17) i++
            if (i >= value.length || value[i] != close || i - start - 1 !in 1..16) return -1
            return i + 1
        }
        var codeEnd = start
        // The code is two or three ASCII capitals, so in "ABCD: x" the scan stops after "ABC",
        // finds no separator and strips nothing.
        while (codeEnd - start < 3 && codeEnd < value.length && value[codeEnd] in 'A'..'Z') codeEnd++
        if (codeEnd - start < 2) return -1
        // Separator positions are tried from the longest code down, with spaces allowed before ":"
        // or "|", e.g. "TR : Film".
        for (sep in codeEnd downTo start + 2) {
            var i = sep
            while (i < value.length && isSpace(value[i])) i++
            if (i < value.length && (value[i] == ':' || value[i] == '|')) return i + 1
        }
        // The dash form needs whitespace on both sides, so "EN - Film" is stripped and "EN-Film"
        // is not; the result points past the spaces after the dash.
        for (sep in codeEnd downTo start + 2) {
            var i = sep
            while (i < value.length && isSpace(value[i])) i++
            if (i != sep && i < value.length && value[i] == '-') {
                i++
                var j = i
                while (j < value.length && isSpace(value[j])) j++
                if (j != i) return j
            }
        }
        return -1
    }

    /**
     * A trailing "(" is trimmed too, so "Show (S01E02)" gives the prefix "Show (" and the title
     * "Show".
     */
    private fun trimEdgeSeparators(value: String): String {
        var start = 0
        var end = value.length
        while (start < end && value[start].isLeadingSeparator()) start++
        while (end > start && (value[end - 1].isLeadingSeparator() || value[end - 1] == '(')) end--
        return value.substring(start, end)
    }

    /** Drops every `[…]` group (unterminated `[` keeps the rest). Replaced with a space
     * so neighboring words cannot join into a new token. */
    private fun removeBracketed(value: String): String = buildString(value.length) {
        var i = 0
        while (i < value.length) {
            if (value[i] != '[') {
                append(value[i])
                i++
            } else {
                // With no closing bracket the rest is copied verbatim.
                val close = value.indexOf(']', i + 1)
                if (close < 0) {
                    append(value, i, value.length)
                    break
                }
                append(' ')
                i = close + 1
            }
        }
    }

    /**
     * Drops every quality-tag token ([qualityWords], plus H264/H.264/H265/X264/X265),
     * each replaced with a space. A tag only matches as a whole word.
     */
    private fun removeQualityTags(value: String): String {
        // The builder is created only on the first match, so text without quality tags is returned
        // as the same string.
        var out: StringBuilder? = null
        var segmentStart = 0
        var i = 0
        while (i < value.length) {
            val end = if (value[i].isWordChar()) qualityTagEnd(value, i) else -1
            if (end > i) {
                val sb = out ?: StringBuilder(value.length).also { out = it }
                sb.append(value, segmentStart, i).append(' ')
                i = end
                segmentStart = end
            } else {
                i++
            }
        }
        return out?.let { it.append(value, segmentStart, value.length).toString() } ?: value
    }

    private fun qualityTagEnd(value: String, start: Int): Int {
        // A tag must start at a word boundary as well as end at one.
        if (start > 0 && value[start - 1].isWordChar()) return -1
        tags@ for (tag in qualityWords) {
            if (start + tag.length <= value.length) {
                for (k in tag.indices) {
                    if (!sameLetter(value[start + k], tag[k])) continue@tags
                }
                val end = boundedEnd(value, start + tag.length)
                if (end >= 0) return end
            }
        }
        val c = value[start]
        if (sameLetter(c, 'H') || sameLetter(c, 'X')) {
            // The dotted form is accepted only after H, so "H.264" is removed but "X.264" is not.
            val digits = if (sameLetter(c, 'H') && start + 1 < value.length &&
                value[start + 1] == '.'
            ) start + 2 else start + 1
            if (digits + 2 < value.length && value[digits] == '2' && value[digits + 1] == '6' &&
                (value[digits + 2] == '4' || value[digits + 2] == '5')
            ) {
                // H264 / H.264 / H265 / X264 / X265.
                val end = boundedEnd(value, digits + 3)
                if (end >= 0) return end
            }
        }
        return -1
    }

    /**
     * Accepts an end only at the string end or before a non-word character.
     */
    private fun boundedEnd(value: String, end: Int): Int =
        if (end == value.length || !value[end].isWordChar()) end else -1

    /**
     * Combining marks count as word characters, so a decomposed accented letter does not split a
     * word.
     */
    private fun Char.isWordChar(): Boolean =
        this == '_' || isLetterOrDigit() || isMark()

    private fun Char.isMark(): Boolean = when (Character.getType(this)) {
        Character.NON_SPACING_MARK.toInt(),
        Character.ENCLOSING_MARK.toInt(),
        Character.COMBINING_SPACING_MARK.toInt() -> true
        else -> false
    }

    /**
     * Covers the ASCII whitespace controls plus Unicode space characters such as the no-break
     * space.
     */
    private fun isSpace(c: Char): Boolean =
        c == ' ' || c == '\t' || c == '\n' || c == '\u000B' || c == '\u000C' || c == '\r' ||
            Character.isSpaceChar(c)

    /** Removes "(19xx)"/"(20xx)"; replaced with a space so neighbors cannot merge. */
    private fun removeYearParens(value: String): String = buildString(value.length) {
        var i = 0
        while (i < value.length) {
            // Needs six characters; "(1999)" is removed while "(199)" or "(2101)" stays.
            if (value[i] == '(' && i + 5 < value.length && value[i + 5] == ')' &&
                ((value[i + 1] == '1' && value[i + 2] == '9') || (value[i + 1] == '2' && value[i + 2] == '0')) &&
                value[i + 3].isDigit() && value[i + 4].isDigit()
            ) {
                append(' ')
                i += 6
            } else {
                append(value[i])
                i++
            }
        }
    }

    /**
     * Case-insensitive comparison through uppercase then lowercase, so "p" matches "P" in "1080P".
     */
    private fun sameLetter(c: Char, token: Char): Boolean =
        c == token || c.uppercaseChar().lowercaseChar() == token.lowercaseChar()

    private fun collapseSpaces(value: String): String = buildString(value.length) {
        var previousSpace = false
        for (c in value) {
            if (isSpace(c)) {
                // Each run of whitespace becomes a single space.
                if (!previousSpace) append(' ')
                previousSpace = true
            } else {
                append(c)
                previousSpace = false
            }
        }
    }

    private fun Char.isLeadingSeparator(): Boolean =
        isSpace(this) || this == '-' || this == ':' || this == '|' ||
            this == '.' || this == '_' || this == ','

    /** Lowercased, accent-folded, punctuation-free key shared by one series' episodes. */
    fun showKey(value: String): String {
        // Map Turkish ı/İ first; NFD accent folding only runs for non-ASCII titles.
        var s = cleanTitle(value).replace('ı', 'i').replace('İ', 'I')
        // Decomposing and dropping marks folds "Şahsiyet" to "Sahsiyet" before lowercasing.
        if (s.any { it.code >= 0x80 }) s = Normalizer.normalize(s, Normalizer.Form.NFD)
            .filterNot { it.isMark() }
        s = s.lowercase()
        val sb = StringBuilder(s.length)
        var pendingSpace = false
        // Anything other than ASCII letters and digits becomes at most one separating space, with
        // none at either end, and "&" becomes "and": "Law & Order: SVU" gives "law and order svu".
        // A title with no ASCII letters or digits left gives an empty key.
        for (c in s) {
            when {
                c in 'a'..'z' || c in '0'..'9' -> {
                    if (pendingSpace && sb.isNotEmpty()) sb.append(' ')
                    pendingSpace = false
                    sb.append(c)
                }
                c == '&' -> {
                    pendingSpace = true
                    if (pendingSpace && sb.isNotEmpty()) sb.append(' ')
                    pendingSpace = false
                    sb.append("and")
                    pendingSpace = true
                }
                else -> pendingSpace = true
            }
        }
        // Only one leading "the " is removed, so "The Office" and "Office" share the key "office".
        return sb.toString().removePrefix("the ")
    }
}
