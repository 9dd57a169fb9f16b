// Stand-in server data (stands in for the outside services' own databases): reads the files under
// stubs/standin/data once at start, resolves the relative dates in them ("today-30d", "now-2h"),
// and gives the catalog, episodes, channels and the programme guide to the handlers.
package com.solnovex.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

/** One episode of a catalog series; ids are made from the show id, season and number. */
internal class Episode(val show: JsonObject, val season: Int, val number: Int, val name: String, val airDate: String, val runtime: Int) {
    val showId: Int get() = show.int("id")!!
    /**
     * Episode ids are derived rather than taken from TMDB, which gives episodes ids of their own:
     * show 920001, season 2, episode 3 gives 920001*1000 + 200 + 3 = 920001203, and episodeById
     * finds the show again as id / 1000.
     */
    val id: Int get() = showId * 1000 + season * 100 + number
    val overview: String get() = "Season $season, episode $number of ${show.str("name")}: $name."
    fun aired(today: LocalDate) = airDate <= today.toString()
}

/** One programme of the generated guide. */
internal class Programme(val channel: String, val start: Long, val stop: Long, val title: String, val desc: String)

internal class StandInData(val dir: File) {
    val startedAt = nowMs()
    val today: LocalDate = todayUtc()
    private val relative = Regex("""^(today|now)([+-]\d+)([dhm])$""")

    val catalog = read("catalog.json")
    val playlist = read("playlist.json")
    val guide = read("guide.json")
    val accounts = read("accounts.json")
    val app = read("app.json")
    val epgPacks = read("epg-packs.json")
    val postgrest = read("postgrest.json")

    val movies = catalog.objs("movies")
    val shows = catalog.objs("series")
    val people = catalog.objs("people")
    val collections = catalog.objs("collections")
    val channels = playlist.objs("channels")

    private val movieById = movies.associateBy { it.int("id")!! }
    private val showById = shows.associateBy { it.int("id")!! }
    private val personById = people.associateBy { it.int("id")!! }
    val episodes: Map<Int, List<Episode>> = shows.associate { s -> s.int("id")!! to buildEpisodes(s) }

    fun movie(id: Int?) = id?.let(movieById::get)
    fun show(id: Int?) = id?.let(showById::get)
    fun person(id: Int?) = id?.let(personById::get)
    fun collection(id: Int?) = collections.firstOrNull { it.int("id") == id }
    fun channel(id: Int?) = channels.firstOrNull { it.int("id") == id }
    fun episode(showId: Int, season: Int, number: Int) =
        episodes[showId]?.firstOrNull { it.season == season && it.number == number }
    fun episodeById(id: Int) = episodes[id / 1000]?.firstOrNull { it.id == id }

    fun isShow(o: JsonObject) = o.has("seasons")
    fun title(o: JsonObject) = o.str("title") ?: o.str("name") ?: ""
    fun date(o: JsonObject) = o.str("release_date") ?: o.str("first_air_date")
    fun year(o: JsonObject) = date(o)?.take(4)?.toIntOrNull()
    fun released(o: JsonObject) = date(o)?.let { it <= today.toString() } ?: false
    /** TMDB-style image path of an item: "/m910001-poster.png", "/t920001-backdrop.png" ... */
    fun image(o: JsonObject, kind: String) = "/${if (isShow(o)) "t" else "m"}${o.int("id")}-$kind.png"
    fun imageUrl(base: String, path: String, size: String = "w500") = "$base/tmdb-image/t/p/$size$path"
    fun genreName(id: Int, tv: Boolean) =
        catalog.objOrNull("genres")?.objOrNull(if (tv) "tv" else "movie")?.str(id.toString())
    fun genreNames(o: JsonObject) = o.ints("genres").mapNotNull { genreName(it, isShow(o)) }
    fun byImdb(imdb: String) = (movies + shows).firstOrNull { it.str("imdb_id") == imdb }

    fun file(rel: String) = File(dir, rel)
    private val bytesCache = ConcurrentHashMap<String, ByteArray>()
    fun bytes(rel: String): ByteArray = bytesCache.getOrPut(rel) { file(rel).readBytes() }

    private fun buildEpisodes(show: JsonObject): List<Episode> = show.objs("seasons").flatMap { season ->
        val first = LocalDate.parse(season.str("air_date"))
        // Air dates are generated one week apart from the season's air_date, so episode i+1 airs i
        // weeks after it. Every episode takes the show's runtime, or 45 when that is absent, where
        // TMDB lists a date and a runtime for each episode.
        season.arr("episodes").mapIndexed { i, name ->
            Episode(show, season.int("season_number")!!, i + 1, name.asString, first.plusWeeks(i.toLong()).toString(), show.int("runtime") ?: 45)
        }
    }

    // ── programme guide ──────────────────────────────────────────────────────

    /** Programmes of guide template [key] overlapping [from, to), tagged with [channelId]. */
    fun programmes(key: String?, channelId: String, from: Long, to: Long): List<Programme> {
        val shows = guide.objOrNull("channels")?.objs(key ?: return emptyList())?.takeIf { it.isNotEmpty() } ?: return emptyList()
        val epoch = parseTime(guide.str("epoch"))!!
        val cycle = shows.sumOf { (it.long("minutes") ?: 30) * 60_000 }
        // Unlike a real EPG, the guide is one template of programmes repeated back to back from
        // the guide's epoch. t starts at the last cycle boundary at or before from, and floorDiv
        // keeps that true when from precedes the epoch: with a 90-minute cycle and from 100
        // minutes after the epoch, t starts 90 minutes after it.
        var t = epoch + Math.floorDiv(from - epoch, cycle) * cycle
        val out = ArrayList<Programme>()
        while (t < to) {
            for (s in shows) {
                val stop = t + (s.long("minutes") ?: 30) * 60_000
                if (stop > from && t < to) out += Programme(channelId, t, stop, s.str("title") ?: "", s.str("desc") ?: "")
                t = stop
            }
        }
        return out
    }

    /** The guide window served as XMLTV: the longest catch-up back, a day and a half ahead. */
    fun guideWindow(now: Long = nowMs()): Pair<Long, Long> {
        val days = channels.maxOf { it.int("catchup_days") ?: 0 }.coerceAtLeast(1)
        return (now - days * 86_400_000L - 3_600_000L) to (now + 36 * 3_600_000L)
    }

    // ── loading ──────────────────────────────────────────────────────────────

    internal fun read(name: String): JsonObject =
        resolve(JsonParser.parseString(File(dir, name).readText())).asJsonObject

    private fun resolve(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, resolve(v)) } }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(resolve(it)) } }
        e.isJsonPrimitive && e.asJsonPrimitive.isString -> relative.matchEntire(e.asString)?.let { m ->
            val n = m.groupValues[2].toLong()
            if (m.groupValues[1] == "today") JsonPrimitive(today.plusDays(n).toString())
            else JsonPrimitive(iso(startedAt + n * when (m.groupValues[3]) { "d" -> 86_400_000L; "h" -> 3_600_000L; else -> 60_000L }))
        } ?: e
        else -> e
    }
}

// ── XMLTV ───────────────────────────────────────────────────────────────────

private val xmltvTime = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z").withZone(ZoneOffset.UTC)
internal fun xmltvTime(ms: Long): String = xmltvTime.format(java.time.Instant.ofEpochMilli(ms))

/** XMLTV with one element a line: channels (id, names, icon) first, then programmes. */
internal fun xmltv(channels: List<Triple<String, List<String>, String?>>, programmes: List<Programme>): String =
    buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"standin\">\n")
        for ((id, names, icon) in channels) {
            append("<channel id=\"").append(esc(id)).append("\">")
            names.forEach { append("<display-name>").append(esc(it)).append("</display-name>") }
            icon?.let { append("<icon src=\"").append(esc(it)).append("\"/>") }
            append("</channel>\n")
        }
        for (p in programmes) {
            append("<programme start=\"").append(xmltvTime(p.start)).append("\" stop=\"").append(xmltvTime(p.stop))
                .append("\" channel=\"").append(esc(p.channel)).append("\"><title lang=\"en\">").append(esc(p.title))
                .append("</title><desc lang=\"en\">").append(esc(p.desc)).append("</desc></programme>\n")
        }
        append("</tv>\n")
    }
