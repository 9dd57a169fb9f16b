/*
 * Enumerates rating display styles, each carrying a lowercase string key.
 */
package com.solnovex.iptv.ui.screens.vod

/** Rating display styles. */
enum class VodRatingStyle(val key: String) {
    IMDB("imdb"),
    TMDB("tmdb"),
    STAR("star"),
    HIDDEN("hidden");

}
