package com.solnovex.iptv.util

import kotlin.text.Regex

/**
 * TMDB görsel URL'lerindeki boyut bölümünü istenen genişliğe uygun TMDB boyutuyla değiştirir.
 *
 * Yalnızca `image.tmdb.org` içeren URL'lerdeki `/t/p/<boyut>/` deseni değiştirilir;
 * diğer URL'ler olduğu gibi döner.
 */
object TmdbImage {
    /**
     * Only original, wNNN or hNNN between slashes match; other segment shapes are left untouched.
     */
    private val sizeSegment = Regex("""/t/p/(?:original|w\d+|h\d+)/""")

    /** Kart genişliğine göre TMDB poster boyutu: kart küçüldükçe daha küçük dosya indirilir. */
    fun posterSize(widthPx: Int): String = when {
        // Bounds are inclusive: 380 px gives w342, 381 gives w500, 561 gives w780.
        widthPx <= 380 -> "w342"
        widthPx <= 560 -> "w500"
        else -> "w780"
    }

    /** Genişliğe göre TMDB backdrop boyutu. */
    fun backdropSize(widthPx: Int): String = if (widthPx <= 820) "w780" else "w1280"

    /**
     * Landscape cards use backdrop sizes, portrait cards poster sizes.
     */
    fun forCard(url: String?, widthPx: Int, landscape: Boolean): String? =
        sized(url, if (landscape) backdropSize(widthPx) else posterSize(widthPx))

    /** Boş ya da null URL için null döner. */
    fun sized(url: String?, size: String): String? {
        if (url.isNullOrBlank()) return null
        if (!url.contains("image.tmdb.org")) return url
        return sizeSegment.replace(url, "/t/p/$size/")
    }
}
