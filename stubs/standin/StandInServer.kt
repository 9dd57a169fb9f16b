// Stand-in server for every outside service the app calls (TMDB, Trakt, Supabase, Simkl, IPTV
// panels with Xtream/M3U/XMLTV/Stalker, a Stremio-style add-on, EPG packs, YouTube's watch page, a
// parents guide, a Cloudstream plugin repository, the store's billing, the skip-time services, a speed test and DNS
// resolvers), one JDK HttpServer on
// 127.0.0.1, started in-process by the tests and by the start command. Port: system property
// `standin.port` (default 18765); data: `standin.data` (default stubs/standin/data). Layout of the
// paths: /work/tools/SERVICES.md. Test control: approve(...) below, or GET /_standin/approve;
// /_standin/app sets the app-control settings (SupabaseService.control); /_standin/delay slows TMDB
// (?tmdbMs=) and the Stalker portal's links of one channel (?stalkerLinkMs=&stalkerChannel=);
// /_standin/media?down=true makes the media files fail, ?delayMs= slows them.
package com.solnovex.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StandInServer private constructor(private val http: HttpServer, private val pool: ExecutorService, dataDir: File) {
    internal val data = StandInData(dataDir)

    val port: Int get() = http.address.port

    /** Base URL, e.g. http://127.0.0.1:18765 (no trailing slash). */
    val url: String get() = "http://127.0.0.1:$port"

    internal val supabase = SupabaseService(this)
    internal val postgrest = Postgrest(this)
    internal val tmdb = TmdbService(this)
    internal val trakt = TraktService(this)
    internal val simkl = SimklService(this)
    internal val panel = IptvPanel(this)
    internal val stalker = StalkerPortal(this)
    internal val addon = AddonService(this)
    internal val epgPacks = EpgPacks(this)
    internal val mdblist = MdblistService(this)
    internal val homeServers = HomeServers(this)
    internal val youtube = YouTubeService(this)
    internal val parentalGuide = ParentalGuideService(this)
    internal val cloudstream = CloudstreamRepo(this)
    internal val network = NetworkService(this)
    internal val billing = BillingService(this)
    internal val skipTimes = SkipTimes(this)
    internal val ai = AiModelService(this)

    fun stop() {
        http.stop(0)
        network.stop()
        pool.shutdownNow()
    }

    /**
     * Test control: approves a pending sign-in as the user would on the service's page.
     * [kind]: "tmdb" (code = request token), "trakt" (device user code), "simkl" (PIN user code),
     * "tv" (the app's TV code), "jellyfin" (Quick Connect code) or "plex" (PIN code); [user]: account name or e-mail, default the first usable account.
     */
    fun approve(kind: String, code: String, user: String? = null): Boolean = when (kind) {
        "tmdb" -> tmdb.approve(code, user)
        "trakt" -> trakt.approve(code, user)
        "simkl" -> simkl.approve(code, user)
        "tv" -> supabase.approveTv(code, user)
        "jellyfin" -> homeServers.approveQuickConnect(code, user)
        "plex" -> homeServers.approvePlexPin(code, user)
        else -> false
    }

    private fun image(c: Call, file: String) {
        val name = file.substringAfterLast('/')
        val (w, h) = when {
            "poster" in name -> 200 to 300
            "backdrop" in name || "still" in name -> 320 to 180
            "logo" in name -> 240 to 80
            "profile" in name -> 120 to 180
            else -> 100 to 100
        }
        c.send(200, placeholderPng(name, w, h), "image/png", mapOf("Cache-Control" to "max-age=86400"))
    }

    /** Time each TMDB answer waits (GET /_standin/delay?tmdbMs=), for tests of what shows before it. */
    @Volatile private var tmdbDelayMs = 0L

    /** The media files answer 503 while set (GET /_standin/media?down=true), for tests of a stream that fails. */
    @Volatile private var mediaDown = false

    /** Time each media file answer waits (GET /_standin/media?delayMs=), for tests of what shows while a stream loads. */
    @Volatile private var mediaDelayMs = 0L

    private fun handle(ex: HttpExchange) {
        val c = Call(ex, url)
        try {
            val p = c.path
            network.seen(c.header("User-Agent"))
            if (p.startsWith("/media/")) Thread.sleep(mediaDelayMs)
            when {
                mediaDown && p.startsWith("/media/") -> c.text(503, "Service unavailable")
                p.startsWith("/tmdb/3/") -> { Thread.sleep(tmdbDelayMs); tmdb.handle(c, p.removePrefix("/tmdb/3/")) }
                p.startsWith("/tmdb/authenticate/") -> tmdb.approvalPage(c, p.removePrefix("/tmdb/authenticate/"))
                p.startsWith("/tmdb-image/t/p/") -> image(c, p)
                p.startsWith("/trakt/") -> trakt.handle(c, p.removePrefix("/trakt/"))
                p.startsWith("/supabase/auth/v1/") -> supabase.auth(c, p.removePrefix("/supabase/auth/v1/"))
                p.startsWith("/supabase/rest/v1/") -> postgrest.handle(c, p.removePrefix("/supabase/rest/v1/"))
                p.startsWith("/supabase/functions/v1/") -> supabase.function(c, p.removePrefix("/supabase/functions/v1/").trimEnd('/'))
                p == "/supabase/tv" -> supabase.tvPage(c)
                p.startsWith("/addon/") -> addon.handle(c, p.removePrefix("/addon/"))
                p.startsWith("/simkl/") -> simkl.handle(c, p.removePrefix("/simkl/"))
                p.startsWith("/epg-packs/") -> epgPacks.handle(c, p.removePrefix("/epg-packs/"))
                p.startsWith("/mdblist/") -> mdblist.handle(c, p.removePrefix("/mdblist/"))
                p.startsWith("/jellyfin/") -> homeServers.jellyfin(c, p.removePrefix("/jellyfin/"))
                p.startsWith("/plex/") -> homeServers.plex(c, p.removePrefix("/plex/"))
                p.startsWith("/cloudstream/") -> cloudstream.handle(c, p.removePrefix("/cloudstream/"))
                p == "/stalker" || p.startsWith("/stalker/") -> stalker.handle(c, p.removePrefix("/stalker"))
                p == "/variants.m3u" -> IptvVariants(this).handle(c)
                p.startsWith("/youtube/") -> youtube.handle(c, p.removePrefix("/youtube/"))
                p.startsWith("/speedtest/") -> network.speedTest(c, p.removePrefix("/speedtest/"))
                p == "/dns-query" -> network.doh(c)
                p == "/_standin/network" -> network.control(c)
                p.startsWith("/parental-guide/") -> parentalGuide.handle(c, p.removePrefix("/parental-guide/"))
                p.startsWith("/billing/") -> billing.handle(c, p.removePrefix("/billing/"))
                p.startsWith("/introdb/") || p.startsWith("/aniskip/") || p.startsWith("/arm/") -> skipTimes.handle(c, p)
                p.startsWith("/ai/") -> ai.handle(c, p.removePrefix("/ai/"))
                p == "/_standin/approve" -> {
                    val ok = approve(c.q("kind") ?: "", c.q("code") ?: "", c.q("user"))
                    c.json(if (ok) 200 else 404, mapOf("approved" to ok))
                }
                p == "/_standin/app" -> supabase.control(c)
                p == "/_standin/delay" -> {
                    tmdbDelayMs = c.q("tmdbMs")?.toLongOrNull() ?: 0
                    stalker.linkDelay = c.q("stalkerChannel")?.toIntOrNull()?.let { it to (c.q("stalkerLinkMs")?.toLongOrNull() ?: 0) }
                    c.json(200, mapOf("tmdbMs" to tmdbDelayMs, "stalkerLinkDelay" to stalker.linkDelay?.toString()))
                }
                p == "/_standin/media" -> {
                    mediaDown = c.q("down") == "true"
                    mediaDelayMs = c.q("delayMs")?.toLongOrNull() ?: 0
                    c.json(200, mapOf("down" to mediaDown, "delayMs" to mediaDelayMs))
                }
                else -> panel.handle(c, p)
            }
            if (!c.sent) c.json(404, mapOf("error" to "not found"))
        } catch (e: Exception) {
            if (!c.sent) runCatching { c.json(500, mapOf("error" to e.toString())) }
        } finally {
            // STANDIN_LOG=1 prints each call and its status (which of the app's calls got answers).
            if (System.getenv("STANDIN_LOG") != null) System.err.println("standin: ${ex.requestMethod} ${c.path} ${ex.responseCode}")
            ex.close()
        }
    }

    companion object {
        fun defaultPort(): Int = System.getProperty("standin.port")?.toIntOrNull() ?: 18765

        /** Binds 127.0.0.1:[port] (0 = any free port), loads the data files and starts serving. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = defaultPort()): StandInServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val pool = Executors.newCachedThreadPool { r -> Thread(r, "standin-http").apply { isDaemon = true } }
            http.executor = pool
            val server = try {
                StandInServer(http, pool, File(System.getProperty("standin.data", "stubs/standin/data")))
            } catch (e: Exception) {
                http.stop(0); pool.shutdownNow(); throw e
            }
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }
    }
}
