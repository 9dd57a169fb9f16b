// Stand-in for the Simkl API (served under /simkl/): PIN sign-in (POST oauth/pin, polling
// GET oauth/pin/{user_code}; approval page at /simkl/pin), sync/add-to-list and sync/history
// (kept in memory) and sync/all-items/{type}/{status} to read the lists back. Users and their
// starting lists come from data/accounts.json.
package com.solnovex.standin

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

internal class SimklService(private val server: StandInServer) {
    private val d = server.data
    private val users = d.accounts.objs("simkl")

    private class Pin(val userCode: String, val deviceCode: String, val expiresAt: Long) {
        @Volatile var approved: JsonObject? = null
        @Volatile var token: String? = null
    }

    private val pins = ConcurrentHashMap<String, Pin>()
    private val tokens = ConcurrentHashMap<String, JsonObject>()
    private val lists = ConcurrentHashMap<String, MutableList<JsonObject>>()

    private val routes = Routes().apply {
        post("oauth/pin") {
            if (q("client_id").isNullOrBlank()) return@post json(401, obj("error" to "client_id_failed"))
            val pin = Pin(randomCode(5), randomToken(16), nowMs() + 900_000)
            pins[pin.userCode] = pin
            json(200, obj("result" to "OK", "device_code" to pin.deviceCode, "user_code" to pin.userCode,
                "verification_url" to "${server.url}/simkl/pin", "expires_in" to 900, "interval" to 5))
        }
        get("oauth/pin/{code}") { p ->
            if (q("client_id").isNullOrBlank()) return@get json(401, obj("error" to "client_id_failed"))
            val pin = pins[p.getValue("code").uppercase()] ?: return@get json(200, obj("result" to "KO", "message" to "Code not found"))
            val user = pin.approved
            when {
                user == null && pin.expiresAt <= nowMs() -> json(200, obj("result" to "KO", "message" to "Code expired"))
                user == null -> json(200, obj("result" to "KO", "message" to "Authorization pending"))
                else -> {
                    val token = synchronized(pin) { pin.token ?: randomToken(32).also { pin.token = it; tokens[it] = user } }
                    json(200, obj("result" to "OK", "access_token" to token))
                }
            }
        }
        get("pin") { html(200, "Simkl", formHtml("Enter the code shown on your TV.", "/simkl/pin", listOf("code" to q("code"), "username" to null, "password" to null))) }
        post("pin") {
            val user = users.firstOrNull { it.str("username") == param("username") && it.str("password") == param("password") }
                ?: return@post html(401, "Simkl", "<p>Wrong username or password.</p>")
            if (!approve(param("code") ?: "", user.str("username"))) return@post html(404, "Simkl", "<p>Unknown or expired code.</p>")
            html(200, "Simkl", "<p>Connected.</p>")
        }
        post("sync/add-to-list") { user(this)?.let { u -> json(201, add(u, jsonObj(), "list")) } }
        post("sync/history") { user(this)?.let { u -> json(201, add(u, jsonObj(), "history")) } }
        get("sync/all-items/{type}/{status}") { p ->
            val u = user(this) ?: return@get
            val type = p.getValue("type")
            val items = entries(u).toList().filter { it.str("kind") == "list" && it.str("type") == type && it.str("to") == p["status"] }
            json(200, if (items.isEmpty()) null else obj(type to items.map {
                obj("added_to_watchlist_at" to it.str("added_at"), "status" to it.str("to"),
                    (if (type == "movies") "movie" else "show") to obj("title" to it.str("title"), "ids" to obj("tmdb" to it.int("tmdb").toString())))
            }))
        }
    }

    fun handle(c: Call, rest: String) {
        if (!routes.dispatch(c, rest)) c.json(404, obj("error" to "not_found"))
    }

    /** Test control: approves PIN [userCode] for [user] (default: the first Simkl user). */
    fun approve(userCode: String, user: String?): Boolean {
        val pin = pins[userCode.uppercase()]?.takeIf { it.expiresAt > nowMs() } ?: return false
        pin.approved = users.firstOrNull { user == null || it.str("username") == user } ?: return false
        return true
    }

    private fun user(c: Call): JsonObject? {
        val u = c.bearer?.let(tokens::get)?.takeIf { !c.header("simkl-api-key").isNullOrBlank() }
        if (u == null) c.json(401, obj("error" to "user_token_failed"))
        return u
    }

    /** The user's kept list and history entries, starting with the account's "list". */
    private fun entries(u: JsonObject): MutableList<JsonObject> = lists.getOrPut(u.str("username")!!) {
        java.util.Collections.synchronizedList(u.objs("list").mapNotNullTo(ArrayList()) { e ->
            val item = d.movie(e.int("movie")) ?: d.show(e.int("show")) ?: return@mapNotNullTo null
            obj("type" to if (d.isShow(item)) "shows" else "movies", "kind" to "list", "to" to e.str("status"),
                "tmdb" to item.int("id"), "title" to d.title(item), "added_at" to e.str("added"))
        })
    }

    private fun add(u: JsonObject, body: JsonObject, kind: String): JsonObject {
        val list = entries(u)
        val added = HashMap<String, Int>()
        val missing = HashMap<String, MutableList<JsonObject>>()
        var episodes = 0
        for (type in listOf("movies", "shows")) {
            body.objs(type).forEach { entry ->
                val tmdb = entry.objOrNull("ids")?.int("tmdb")
                val item = if (type == "movies") d.movie(tmdb) else d.show(tmdb)
                if (item == null) { missing.getOrPut(type) { ArrayList() } += entry; return@forEach }
                episodes += entry.objs("seasons").sumOf { it.arr("episodes").size() }
                // A new entry is appended even when the title is already kept, so one item can
                // appear under several statuses; on Simkl, add-to-list moves the item to the given
                // list.
                list += obj("type" to type, "kind" to kind, "to" to (entry.str("to") ?: if (kind == "list") "plantowatch" else "completed"),
                    "tmdb" to tmdb, "title" to d.title(item), "added_at" to iso(nowMs()), "entry" to entry)
                added[type] = (added[type] ?: 0) + 1
            }
        }
        return obj("added" to obj("movies" to (added["movies"] ?: 0), "shows" to (added["shows"] ?: 0), "episodes" to episodes),
            "not_found" to obj("movies" to missing["movies"].orEmpty(), "shows" to missing["shows"].orEmpty()))
    }
}
