/*
 * Declares the app's navigation destinations as a sealed class, where each object holds a route
 * pattern with `{placeholder}` arguments for the nav graph. The parameterised screens add
 * createRoute to build a concrete route string. Required ids go into the path, and only non-null
 * optional values are appended as query parameters in the pattern's order. String values are
 * URL-encoded with spaces as %20, and numbers are inserted unchanged.
 */
package com.solnovex.iptv.navigation

import com.solnovex.iptv.data.model.MediaType

import java.net.URLEncoder

sealed class Screen(val route: String) {
    object Home : Screen("home")
    object Search : Screen("search")
    object Settings : Screen("settings")
    object Login : Screen("login")
    object Watchlist : Screen("watchlist")
    object VodMovies : Screen("vod_movies")
    object VodSeries : Screen("vod_series")

    /** First-run setup (sign-in and personalization). */
    object Onboarding : Screen("onboarding")

    /** Profil seçim ekranı. */
    object ProfileSelection : Screen("profile_selection")

    /**
     * Canlı TV ekranı. Opsiyonel parametreler:
     *  - `channelId`: açılacak kanalın id'si. Verilmezse düz "tv" rotası döner.
     *  - `streamUrl`: ham akış URL'i; yalnızca `channelId` ile birlikte eklenir.
     */
    object Tv : Screen("tv?channelId={channelId}&streamUrl={streamUrl}") {
        /**
         * Returns the bare "tv" route when channelId is null, dropping any streamUrl. Otherwise it
         * returns the id, plus the URL if one is given.
         */
        fun createRoute(channelId: String? = null, streamUrl: String? = null): String {
            if (channelId == null) return "tv"
            // URLEncoder uses form encoding, which turns spaces into '+' and a literal '+' into
            // %2B, so the replace only rewrites spaces: "a b+c" becomes "a+b%2Bc" and then
            // "a%20b%2Bc".
            val encodedId = URLEncoder.encode(channelId, "UTF-8").replace("+", "%20")
            val encodedUrl = streamUrl?.let { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
            return if (encodedUrl != null) "tv?channelId=$encodedId&streamUrl=$encodedUrl"
            else "tv?channelId=$encodedId"
        }
    }

    /**
     * Detay ekranı. Path'te mediaType (movie/tv), path'te mediaId, query'de
     * opsiyonel `initialSeason`, `initialEpisode` ve `vodStreamUrl`.
     */
    object Details : Screen(
        "details/{mediaType}/{mediaId}" +
            "?initialSeason={initialSeason}" +
            "&initialEpisode={initialEpisode}" +
            "&vodStreamUrl={vodStreamUrl}"
    ) {
        /**
         * Builds a Details route. The season and episode numbers are inserted without encoding,
         * and only vodStreamUrl is encoded.
         */
        fun createRoute(
            mediaType: MediaType,
            mediaId: Int,
            initialSeason: Int? = null,
            initialEpisode: Int? = null,
            vodStreamUrl: String? = null
        ): String {
            // The path segment is the lowercased enum name, for example MediaType.TV gives "tv",
            // filling {mediaType}.
            val typeStr = mediaType.name.lowercase()
            val base = "details/$typeStr/$mediaId"
            // Only non-null parts are kept. Given only season 2, the result is
            // details/tv/123?initialSeason=2.
            val queryParts = buildList {
                if (initialSeason != null) add("initialSeason=$initialSeason")
                if (initialEpisode != null) add("initialEpisode=$initialEpisode")
                if (vodStreamUrl != null) {
                    val encoded = URLEncoder.encode(vodStreamUrl, "UTF-8").replace("+", "%20")
                    add("vodStreamUrl=$encoded")
                }
            }
            // With no optional values there is no '?' at all, for example details/movie/550.
            return if (queryParts.isNotEmpty()) "$base?${queryParts.joinToString("&")}" else base
        }
    }

    /**
     * Player ekranı. Path'te mediaType + mediaId, query'de opsiyonel:
     * - seasonNumber/episodeNumber: dizi bölümü için
     * - imdbId: IMDB tt-id
     * - streamUrl: doğrudan açılacak akış URL'i
     * - preferredAddonId/preferredSourceName/preferredBingeGroup: tercih edilen kaynak
     * - startPositionMs: başlangıç konumu (ms)
     */
    object Player : Screen(
        "player/{mediaType}/{mediaId}" +
            "?seasonNumber={seasonNumber}" +
            "&episodeNumber={episodeNumber}" +
            "&imdbId={imdbId}" +
            "&streamUrl={streamUrl}" +
            "&preferredAddonId={preferredAddonId}" +
            "&preferredSourceName={preferredSourceName}" +
            "&preferredBingeGroup={preferredBingeGroup}" +
            "&startPositionMs={startPositionMs}"
    ) {
        /**
         * Builds a Player route. Season, episode and start position are numbers placed in the
         * query as they are, and every string argument is encoded.
         */
        fun createRoute(
            mediaType: MediaType,
            mediaId: Int,
            seasonNumber: Int? = null,
            episodeNumber: Int? = null,
            imdbId: String? = null,
            streamUrl: String? = null,
            preferredAddonId: String? = null,
            preferredSourceName: String? = null,
            preferredBingeGroup: String? = null,
            startPositionMs: Long? = null
        ): String {
            val typeStr = mediaType.name.lowercase()
            val base = "player/$typeStr/$mediaId"
            // String values use the same '+' to %20 encoding as Tv, so ids or names with spaces or
            // '&' cannot split the query.
            val queryParts = buildList {
                if (seasonNumber != null) add("seasonNumber=$seasonNumber")
                if (episodeNumber != null) add("episodeNumber=$episodeNumber")
                if (imdbId != null) add("imdbId=${URLEncoder.encode(imdbId, "UTF-8").replace("+", "%20")}")
                if (streamUrl != null) add("streamUrl=${URLEncoder.encode(streamUrl, "UTF-8").replace("+", "%20")}")
                if (preferredAddonId != null) add("preferredAddonId=${URLEncoder.encode(preferredAddonId, "UTF-8").replace("+", "%20")}")
                if (preferredSourceName != null) add("preferredSourceName=${URLEncoder.encode(preferredSourceName, "UTF-8").replace("+", "%20")}")
                if (preferredBingeGroup != null) add("preferredBingeGroup=${URLEncoder.encode(preferredBingeGroup, "UTF-8").replace("+", "%20")}")
                // The start position is in milliseconds, not seconds.
                if (startPositionMs != null) add("startPositionMs=$startPositionMs")
            }
            // For example, a tv episode resumed at 90 s gives
            // player/tv/1399?seasonNumber=1&episodeNumber=3&startPositionMs=90000.
            return if (queryParts.isNotEmpty()) "$base?${queryParts.joinToString("&")}" else base
        }
    }

}
