// Stand-in for home media servers. Jellyfin/Emby under /jellyfin/: password sign-in
// (Users/AuthenticateByName), Quick Connect (QuickConnect/Initiate, QuickConnect/Connect,
// Users/AuthenticateWithQuickConnect; approval page at /jellyfin/web/), System/Info, a user's Views
// (libraries) and Items (by library, type, search, sorted and paged) and their images. Plex under /plex/: the plex.tv part at /plex/tv/ (users/sign_in.json,
// api/v2/pins, api/v2/resources; link page at /plex/tv/link) and one Plex Media Server at
// /plex/server/ (identity, library/sections, sections/{key}/all sorted, filtered and paged, thumbs). Accounts come from
// data/home-servers.json; the libraries are the catalog's movies and series.
package com.solnovex.standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal class HomeServers(private val server: StandInServer) {
    private val d = server.data
    private val config = JsonParser.parseString(d.file("home-servers.json").readText()).asJsonObject
    private val jellyfin = config.objOrNull("jellyfin") ?: obj()
    private val plex = config.objOrNull("plex") ?: obj()

    private class QuickConnect(val secret: String, val code: String, val expiresAt: Long) {
        @Volatile var user: JsonObject? = null
    }

    private class PlexPin(val id: Int, val code: String, val expiresAt: Long) {
        @Volatile var authToken: String? = null
    }

    private val jellyTokens = ConcurrentHashMap<String, JsonObject>()
    private val quickConnects = ConcurrentHashMap<String, QuickConnect>()
    private val plexTokens = ConcurrentHashMap<String, JsonObject>()
    private val plexPins = ConcurrentHashMap<Int, PlexPin>()
    private val pinIds = AtomicInteger(7100)

    // ── Jellyfin / Emby ─────────────────────────────────────────────────────

    private fun jellyAuth(user: JsonObject): JsonObject {
        val token = randomToken(16)
        jellyTokens[token] = user
        val serverId = jellyfin.str("serverId")
        return obj("AccessToken" to token, "ServerId" to serverId,
            "User" to obj("Id" to user.str("id"), "Name" to user.str("username"), "ServerId" to serverId))
    }

    private fun jellyUser(c: Call): JsonObject? = (c.header("X-Emby-Token") ?: c.q("api_key"))?.let(jellyTokens::get)

    /** The catalog as a server library: a title added a day after the one before it. */
    private val added = (d.movies + d.shows).withIndex().associate { (i, o) -> o to d.startedAt - (40 - i) * 86_400_000L }

    /** [items] matching [search], sorted by [field] (added, title, rating or release). */
    private fun arrange(items: List<JsonObject>, field: String?, ascending: Boolean, search: String?): List<JsonObject> {
        val found = items.filter { search.isNullOrBlank() || d.title(it).contains(search.trim(), ignoreCase = true) }
        val sorted = when (field) {
            "title" -> found.sortedBy { d.title(it).lowercase() }
            "rating" -> found.sortedBy { it.dbl("vote_average") ?: 0.0 }
            "release" -> found.sortedBy { d.date(it).orEmpty() }
            else -> found.sortedBy { added.getValue(it) }
        }
        return if (ascending) sorted else sorted.reversed()
    }

    private fun jellyItem(o: JsonObject) =
        obj("Id" to "${if (d.isShow(o)) "s" else "m"}${o.int("id")}", "Name" to d.title(o), "Overview" to o.str("overview"),
            "Type" to if (d.isShow(o)) "Series" else "Movie", "ProductionYear" to d.year(o), "ProviderIds" to obj("Tmdb" to o.int("id").toString()),
            "DateCreated" to iso(added.getValue(o)), "PremiereDate" to d.date(o), "CommunityRating" to o.dbl("vote_average"))


    private val jellyRoutes = Routes().apply {
        post("Users/AuthenticateByName") {
            val body = jsonObj()
            val user = jellyfin.objs("users").firstOrNull { it.str("username") == body.str("Username") && it.str("password") == body.str("Pw") }
                ?: return@post text(401, "Error processing request.")
            json(200, jellyAuth(user))
        }
        post("QuickConnect/Initiate") {
            if (header("X-Emby-Authorization").isNullOrBlank()) return@post text(401, "Unauthorized")
            val qc = QuickConnect(randomToken(16), randomCode(6, "0123456789"), nowMs() + 600_000)
            quickConnects[qc.secret] = qc
            json(200, quickConnectJson(qc))
        }
        get("QuickConnect/Connect") {
            val qc = q("secret")?.let(quickConnects::get)?.takeIf { it.expiresAt > nowMs() }
                ?: return@get text(404, "Unknown or expired secret")
            json(200, quickConnectJson(qc))
        }
        post("Users/AuthenticateWithQuickConnect") {
            val qc = jsonObj().str("Secret")?.let(quickConnects::remove) ?: return@post text(404, "Unknown secret")
            val user = qc.user ?: return@post text(401, "Quick Connect request not authorized")
            json(200, jellyAuth(user))
        }
        get("System/Info") {
            if (jellyUser(this) == null) return@get text(401, "Unauthorized")
            // Version is fixed at "10.9.0" here, whereas a real Jellyfin server reports the
            // version it is running.
            json(200, obj("ServerName" to jellyfin.str("serverName"), "Id" to jellyfin.str("serverId"), "Version" to "10.9.0"))
        }
        get("Users/{id}/Views") {
            if (jellyUser(this) == null) return@get text(401, "Unauthorized")
            // The same two fixed libraries come back for any user id in the path, whereas a real
            // server lists the libraries configured on it.
            json(200, obj("Items" to listOf(obj("Id" to "lib-movies", "Name" to "Films", "CollectionType" to "movies", "Type" to "CollectionFolder"),
                obj("Id" to "lib-shows", "Name" to "Shows", "CollectionType" to "tvshows", "Type" to "CollectionFolder")), "TotalRecordCount" to 2))
        }
        get("Users/{id}/Items") {
            if (jellyUser(this) == null) return@get text(401, "Unauthorized")
            val types = q("IncludeItemTypes")?.split(',').orEmpty()
            val inLibrary = when (q("ParentId")) { "lib-movies" -> d.movies; "lib-shows" -> d.shows; else -> d.movies + d.shows }
            // SortBy is looked up as one whole string, so a comma list such as
            // "SortName,ProductionYear", which Jellyfin accepts, falls back to date added here, as
            // does any unknown field.
            val field = mapOf("SortName" to "title", "CommunityRating" to "rating", "PremiereDate" to "release")[q("SortBy")]
            val items = arrange(inLibrary, field, q("SortOrder") == "Ascending", q("SearchTerm")).map(::jellyItem)
                .filter { types.isEmpty() || it.str("Type") in types }
            // Without Limit at most 200 items come back, whereas Jellyfin returns every matching
            // item when no Limit is given.
            json(200, obj("Items" to items.drop(qInt("StartIndex", 0)).take(qInt("Limit", 200)), "TotalRecordCount" to items.size))
        }
        get("Items/{id}/Images/Primary") { p -> send(200, placeholderPng("jellyfin-${p["id"]}", 200, 300), "image/png") }
        get("web") {
            html(200, "Quick Connect", formHtml("Enter the code shown on your TV and sign in.", "/jellyfin/web",
                listOf("code" to q("code"), "username" to null, "password" to null)))
        }
        post("web") {
            val user = jellyfin.objs("users").firstOrNull { it.str("username") == param("username") && it.str("password") == param("password") }
                ?: return@post html(401, "Quick Connect", "<p>Wrong username or password.</p>")
            if (!approveQuickConnect(param("code") ?: "", user.str("username"))) return@post html(404, "Quick Connect", "<p>Unknown or expired code.</p>")
            html(200, "Quick Connect", "<p>Your TV is now signed in.</p>")
        }
    }

    private fun quickConnectJson(qc: QuickConnect) = obj("Authenticated" to (qc.user != null), "Secret" to qc.secret, "Code" to qc.code,
        "DeviceId" to "standin", "DeviceName" to "TV", "AppName" to "Solnovex IPTV", "AppVersion" to "1.0.0", "DateAdded" to iso(qc.expiresAt - 600_000))

    fun jellyfin(c: Call, rest: String) {
        if (!jellyRoutes.dispatch(c, rest)) c.text(404, "Not found")
    }

    /** Test control: approves Quick Connect [code] for [user] (default: the first Jellyfin user). */
    fun approveQuickConnect(code: String, user: String?): Boolean {
        val qc = quickConnects.values.firstOrNull { it.code == code.trim() && it.expiresAt > nowMs() } ?: return false
        qc.user = jellyfin.objs("users").firstOrNull { user == null || it.str("username") == user } ?: return false
        return true
    }

    // ── Plex (plex.tv and one media server) ────────────────────────────────

    private fun plexToken(c: Call): JsonObject? = (c.header("X-Plex-Token") ?: c.q("X-Plex-Token"))?.let(plexTokens::get)

    private fun plexSignIn(user: JsonObject): String = randomToken(10).also { plexTokens[it] = user }

    private fun pinJson(pin: PlexPin) = obj("id" to pin.id, "code" to pin.code, "expiresIn" to ((pin.expiresAt - nowMs()) / 1000).coerceAtLeast(0),
        "authToken" to pin.authToken, "trusted" to false)

    private val plexRoutes = Routes().apply {
        post("tv/users/sign_in.json") {
            val basic = header("Authorization")?.removePrefix("Basic ")?.let { runCatching { String(Base64.getDecoder().decode(it.trim())) }.getOrNull() }
            val user = plex.objs("users").firstOrNull { basic == "${it.str("username")}:${it.str("password")}" }
                ?: return@post json(401, obj("error" to "Invalid email, username, or password."))
            json(201, obj("user" to obj("username" to user.str("username"), "authToken" to plexSignIn(user))))
        }
        post("tv/api/v2/pins") {
            if (header("X-Plex-Client-Identifier").isNullOrBlank()) return@post json(400, obj("errors" to listOf(obj("message" to "X-Plex-Client-Identifier is missing"))))
            // The strong flag is ignored and the code always has four characters, whereas plex.tv
            // hands out a long code when strong=true is asked for.
            val pin = PlexPin(pinIds.incrementAndGet(), randomCode(4), nowMs() + 900_000)
            plexPins[pin.id] = pin
            json(201, pinJson(pin))
        }
        get("tv/api/v2/pins/{id}") { p ->
            val pin = p.getValue("id").toIntOrNull()?.let(plexPins::get)?.takeIf { it.expiresAt > nowMs() }
                ?: return@get json(404, obj("errors" to listOf(obj("message" to "Not Found"))))
            json(200, pinJson(pin))
        }
        get("tv/api/v2/resources") {
            plexToken(this) ?: return@get json(401, obj("errors" to listOf(obj("message" to "Unauthorized"))))
            // accessToken just echoes the caller's X-Plex-Token header, so it is null when the
            // token came in the query, whereas plex.tv gives each server its own access token.
            json(200, listOf(obj("name" to plex.str("serverName"), "product" to "Plex Media Server", "provides" to "server",
                "clientIdentifier" to plex.str("machineIdentifier"), "accessToken" to header("X-Plex-Token"),
                "connections" to listOf(obj("protocol" to "http", "uri" to "${server.url}/plex/server", "local" to true)))))
        }
        get("tv/link") {
            html(200, "Link Plex", formHtml("Enter the code shown on your TV and sign in.", "/plex/tv/link",
                listOf("code" to q("code"), "username" to null, "password" to null)))
        }
        post("tv/link") {
            val user = plex.objs("users").firstOrNull { it.str("username") == param("username") && it.str("password") == param("password") }
                ?: return@post html(401, "Link Plex", "<p>Wrong username or password.</p>")
            if (!approvePlexPin(param("code") ?: "", user.str("username"))) return@post html(404, "Link Plex", "<p>Unknown or expired code.</p>")
            html(200, "Link Plex", "<p>Your TV is now linked.</p>")
        }
        get("server/identity") {
            plexToken(this) ?: return@get json(401, obj("error" to "Unauthorized"))
            // Version is fixed at "1.40.0", whereas a real Plex Media Server reports the version
            // it is running.
            json(200, obj("MediaContainer" to obj("machineIdentifier" to plex.str("machineIdentifier"), "version" to "1.40.0")))
        }
        get("server/library/sections") {
            plexToken(this) ?: return@get json(401, obj("error" to "Unauthorized"))
            // The two sections are fixed, whereas a real server lists the libraries configured on
            // it.
            json(200, obj("MediaContainer" to obj("size" to 2, "Directory" to listOf(
                obj("key" to "1", "type" to "movie", "title" to "Movies"), obj("key" to "2", "type" to "show", "title" to "TV Shows")))))
        }
        get("server/library/sections/{key}/all") { p ->
            plexToken(this) ?: return@get json(401, obj("error" to "Unauthorized"))
            val sort = q("sort")?.split(':')
            val field = mapOf("titleSort" to "title", "rating" to "rating", "originallyAvailableAt" to "release")[sort?.first()]
            val section = when (p["key"]) { "1" -> d.movies; "2" -> d.shows; else -> emptyList() }
            val items = arrange(section, field, sort?.getOrNull(1) == "asc", q("title")).map { o ->
                val key = "${if (d.isShow(o)) "2" else "1"}${o.int("id")}"
                obj("ratingKey" to key, "title" to d.title(o), "summary" to o.str("overview"), "year" to d.year(o),
                    "type" to if (d.isShow(o)) "show" else "movie", "thumb" to "/library/metadata/$key/thumb",
                    "Guid" to if (q("includeGuids") == "1") listOf(obj("id" to "tmdb://${o.int("id")}")) else null)
            }.filter { q("type") == null || it.str("type") == if (q("type") == "2") "show" else "movie" }
            // Start and size are read from the query only, whereas Plex also takes
            // X-Plex-Container-Start and X-Plex-Container-Size as request headers.
            val page = items.drop(qInt("X-Plex-Container-Start", 0)).take(qInt("X-Plex-Container-Size", items.size))
            json(200, obj("MediaContainer" to obj("size" to page.size, "totalSize" to items.size, "Metadata" to page)))
        }
        get("server/library/metadata/{key}/thumb") { p -> send(200, placeholderPng("plex-${p["key"]}", 200, 300), "image/png") }
    }

    fun plex(c: Call, rest: String) {
        if (!plexRoutes.dispatch(c, rest)) c.json(404, obj("error" to "not found"))
    }

    /** Test control: links Plex PIN [code] to [user] (default: the first Plex account). */
    fun approvePlexPin(code: String, user: String?): Boolean {
        val pin = plexPins.values.firstOrNull { it.code.equals(code.trim(), true) && it.expiresAt > nowMs() } ?: return false
        val account = plex.objs("users").firstOrNull { user == null || it.str("username") == user } ?: return false
        pin.authToken = plexSignIn(account)
        return true
    }
}
