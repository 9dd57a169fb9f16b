// Stand-in for a Stalker (MAG) middleware portal (served under /stalker/): the portal page
// (/stalker/c/), and the API at /stalker/portal.php and /stalker/server/load.php: stb handshake and
// get_profile, itv get_genres, get_all_channels, get_ordered_list, get_short_epg and create_link
// (vod get_categories, get_ordered_list and create_link for the released movies of the catalog),
// whose links play at /stalker/play/{token}/{id}.ts. Registered MACs come from data/accounts.json.
package com.solnovex.standin

import com.google.gson.JsonObject
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

internal class StalkerPortal(private val server: StandInServer) {
    private val d = server.data
    private val macs = d.accounts.objs("stalker")
    private val sessions = ConcurrentHashMap<String, String>()
    private val links = ConcurrentHashMap<String, Int>()
    /** Time each create_link of one channel waits (GET /_standin/delay?stalkerLinkMs=&stalkerChannel=). */
    @Volatile var linkDelay: Pair<Int, Long>? = null
    private val time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)

    fun handle(c: Call, rest: String) {
        when {
            // The portal page is only one line of HTML, where a real Stalker portal serves the
            // set-top box's web interface at /c/; boxes that load the portal pages rather than
            // only calling the API get nothing to run.
            rest == "" || rest == "/" || rest == "/c" || rest.startsWith("/c/") ->
                c.html(200, "Stalker portal", "<p>Stand-in portal. Set this portal and a registered MAC on the set-top box.</p>")
            rest == "/portal.php" || rest == "/server/load.php" -> api(c)
            rest.startsWith("/play/") -> {
                val parts = rest.removePrefix("/play/").split('/')
                val id = parts.getOrNull(1)?.substringBefore('.')?.toIntOrNull()
                if (id == null || links[parts[0]] != id) return c.text(403, "Forbidden")
                // Each valid link plays the same media/sample.ts whatever the channel id, unlike a
                // real Stalker portal, whose link plays that channel's own stream.
                c.sendRanged(d.bytes("media/sample.ts"), "video/mp2t")
            }
            else -> c.text(404, "Not found")
        }
    }

    private fun macOf(c: Call): String? = c.q("mac")
        ?: c.header("Cookie")?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("mac=") }
            ?.substringAfter('=')?.let { URLDecoder.decode(it, UTF_8) }

    private fun movies() = d.movies.filter(d::released)
    private fun genreOf(m: JsonObject): Pair<String, String> = m.ints("genres").first().let { it.toString() to (d.genreName(it, false) ?: "Other") }

    private fun genres() = d.channels.mapNotNull { it.str("group") }.distinct()

    private fun channelJson(i: Int, ch: JsonObject): JsonObject {
        val days = ch.int("catchup_days") ?: 0
        return obj(
            "id" to ch.int("id").toString(), "name" to ch.str("name"), "number" to (i + 1).toString(),
            "cmd" to "ffmpeg http://localhost/ch/${ch.int("id")}", "logo" to "${server.url}/logos/${ch.str("tvg_id") ?: "ch${ch.int("id")}"}.png",
            "tv_genre_id" to (genres().indexOf(ch.str("group")) + 1).toString(), "xmltv_id" to (ch.str("tvg_id") ?: ""),
            "archive" to if (days > 0) 1 else 0, "tv_archive_duration" to days * 24, "censored" to 0, "use_http_tmp_link" to 0,
        )
    }

    private fun api(c: Call) {
        val type = c.q("type")
        val action = c.q("action")
        if (type == "stb" && action == "handshake") {
            val mac = macOf(c) ?: return c.json(200, obj("js" to obj("error" to "no mac")))
            val token = randomToken(16).uppercase()
            sessions[token] = mac
            return c.json(200, obj("js" to obj("token" to token, "random" to randomToken(20))))
        }
        val mac = c.bearer?.let(sessions::get) ?: return c.text(401, "Authorization failed.")
        val entry = macs.firstOrNull { it.str("mac").equals(mac, ignoreCase = true) }
        val account = entry?.let { e -> d.accounts.objs("iptv").firstOrNull { it.str("username") == e.str("login") } }
        val active = account != null && server.panel.status(account) == "Active"
        if (type == "stb" && action == "get_profile") {
            if (account == null) return c.json(200, obj("js" to obj("id" to null, "status" to 1, "msg" to "MAC address not registered")))
            return c.json(200, obj("js" to obj(
                "id" to (macs.indexOf(entry) + 1).toString(), "name" to account.str("username"), "login" to account.str("username"),
                "mac" to mac, "status" to if (active) 0 else 1, "blocked" to if (active) "0" else "1",
                "expire_billing_date" to time.format(Instant.ofEpochMilli(parseTime(account.str("exp")) ?: 0L)),
                "tariff_plan_id" to "1", "stb_type" to "MAG250", "timezone" to "UTC", "watchdog_timeout" to 120,
            )))
        }
        if (!active) return c.text(403, "Access denied.")
        val channels = d.channels.mapIndexed { i, ch -> channelJson(i, ch) }
        when (type to action) {
            "itv" to "get_genres" -> c.json(200, obj("js" to listOf(obj("id" to "*", "title" to "All", "alias" to "*", "censored" to 0)) +
                genres().mapIndexed { i, g -> obj("id" to (i + 1).toString(), "title" to g, "alias" to g.lowercase(), "censored" to 0) }))
            "itv" to "get_all_channels" -> c.json(200, obj("js" to obj("total_items" to channels.size, "max_page_items" to channels.size,
                "selected_item" to 0, "cur_page" to 0, "data" to channels)))
            "itv" to "get_ordered_list" -> {
                val genre = c.q("genre")?.takeIf { it != "*" && it.isNotEmpty() }
                val list = channels.filter { genre == null || it.str("tv_genre_id") == genre }
                val page = c.qInt("p", 1).coerceAtLeast(1)
                c.json(200, obj("js" to obj("total_items" to list.size, "max_page_items" to 14, "selected_item" to 0,
                    "cur_page" to page, "data" to list.page(page, 14))))
            }
            "itv" to "create_link" -> {
                val id = Regex("(\\d+)\\D*$").find(c.q("cmd") ?: "")?.groupValues?.get(1)?.toIntOrNull()
                linkDelay?.let { (channel, ms) -> if (channel == id) Thread.sleep(ms) }
                if (d.channel(id) == null) return c.json(200, obj("js" to obj("id" to id, "cmd" to "", "error" to "nothing_to_play")))
                val token = randomToken(12)
                links[token] = id!!
                c.json(200, obj("js" to obj("id" to id, "cmd" to "ffmpeg ${server.url}/stalker/play/$token/$id.ts",
                    "streamer_id" to 0, "link_id" to links.size, "load" to 0, "error" to "")))
            }
            "itv" to "get_short_epg" -> {
                val ch = d.channel(c.q("ch_id")?.toIntOrNull()) ?: return c.json(200, obj("js" to emptyList<Any>()))
                val now = nowMs()
                val short = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC)
                c.json(200, obj("js" to d.programmes(ch.str("guide"), ch.int("id").toString(), now, now + 86_400_000L)
                    .take(c.qInt("size", 4)).map { p ->
                        obj("id" to "${ch.int("id")}${p.start / 1000}", "ch_id" to ch.int("id").toString(), "name" to p.title, "descr" to p.desc,
                            "time" to time.format(Instant.ofEpochMilli(p.start)), "time_to" to time.format(Instant.ofEpochMilli(p.stop)),
                            "duration" to (p.stop - p.start) / 1000, "start_timestamp" to p.start / 1000, "stop_timestamp" to p.stop / 1000,
                            "t_time" to short.format(Instant.ofEpochMilli(p.start)), "t_time_to" to short.format(Instant.ofEpochMilli(p.stop)))
                    }))
            }
            "vod" to "get_categories" -> c.json(200, obj("js" to movies().map(::genreOf).distinct().map { (id, name) -> obj("id" to id, "title" to name, "alias" to name.lowercase()) }))
            "vod" to "get_ordered_list" -> {
                val category = c.q("category")?.takeIf { it != "*" && it.isNotEmpty() }
                val list = movies().filter { category == null || genreOf(it).first == category }.map { m ->
                    obj("id" to m.int("id").toString(), "name" to m.str("title"), "year" to d.year(m).toString(), "tmdb_id" to m.int("id").toString(),
                        "rating_imdb" to m.dbl("vote_average").toString(), "screenshot_uri" to d.imageUrl(server.url, d.image(m, "poster")),
                        "category_id" to genreOf(m).first, "cmd" to "/media/${m.int("id")}.mpg")
                }
                val page = c.qInt("p", 1).coerceAtLeast(1)
                c.json(200, obj("js" to obj("total_items" to list.size, "max_page_items" to 14, "selected_item" to 0, "cur_page" to page, "data" to list.page(page, 14))))
            }
            // The movie's Xtream media under the MAC's account.
            "vod" to "create_link" -> {
                val id = Regex("(\\d+)\\D*$").find(c.q("cmd") ?: "")?.groupValues?.get(1)?.toIntOrNull()
                val m = movies().firstOrNull { it.int("id") == id } ?: return c.json(200, obj("js" to obj("id" to id, "cmd" to "", "error" to "nothing_to_play")))
                c.json(200, obj("js" to obj("id" to id, "cmd" to "ffmpeg ${server.url}/movie/${account!!.str("username")}/${account.str("password")}/${m.int("id")!! - 910_000 + 2000}.mp4", "error" to "")))
            }
            else -> c.json(200, obj("js" to emptyList<Any>()))
        }
    }
}
