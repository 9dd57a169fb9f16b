package com.solnovex.iptv.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The main-shell tab routes.
 */
val MainTabRoutes = setOf("home", "tv", "vod_series", "vod_movies", "settings")

/** VOD browse screen routes. */
val VodBrowseRoutes = setOf("vod_series", "vod_movies")

/**
 * Bottom bar inset for screen content; 0.dp by default.
 */
val LocalBottomBarInset: ProvidableCompositionLocal<Dp> = compositionLocalOf<Dp> { 0.dp }

/**
 * Screens whose backdrop tucks under the top bar.
 */
private val TopBleedRoutes = setOf("home", "vod_series", "vod_movies")

/** Routes drawn edge-to-edge: the top-bleed screens plus details and player,
 * matched by exact name or as a path prefix. */
private val EdgeToEdgeRoutes = TopBleedRoutes + setOf("details", "player")

/** Strips query arguments: `player?url=...` → `player`. */
fun shellRouteBase(route: String?): String? = route?.substringBefore('?')

/** Whether this screen is a VOD browse section. */
fun isVodBrowseRoute(route: String?): Boolean = shellRouteBase(route) in VodBrowseRoutes

/** Whether this screen is one of the shell's main tabs. */
fun isMainTabRoute(route: String?): Boolean = shellRouteBase(route) in MainTabRoutes

/** Whether this screen's backdrop tucks under the top bar. */
fun bleedsUnderTopBar(route: String?): Boolean = shellRouteBase(route) in TopBleedRoutes

fun isEdgeToEdgeRoute(route: String?): Boolean {
    val base = shellRouteBase(route) ?: return false
    // A null route is never edge-to-edge. A prefix must be followed by a slash, so "details/42"
    // matches but "detailsX" does not.
    return EdgeToEdgeRoutes.any { base == it || base.startsWith("$it/") }
}

/**
 * Whether the shell chrome (top bar) is hidden for this route.
 * [tvFullScreen] also hides it on the "tv" route.
 */
fun isShellChromeHiddenRoute(route: String?, tvFullScreen: Boolean): Boolean {
    val base = shellRouteBase(route)
    // A null route hides the chrome. These are bare prefix checks without a slash, so "player",
    // "player/x" and "playerX" all hide it.
    return base == null || base.startsWith("player") || base.startsWith("profile") || base.startsWith("login") || (base == "tv" && tvFullScreen)
}
