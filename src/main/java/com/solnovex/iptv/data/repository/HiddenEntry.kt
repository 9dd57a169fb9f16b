/*
 * One hidden title or category. Its id joins the scope code, kind code and whitespace-collapsed
 * lowercase name.
 */
package com.solnovex.iptv.data.repository

data class HiddenEntry(
    val scope: HiddenScope,
    val kind: HiddenKind,
    val name: String,
    val tmdbId: Int? = null,
    val addedAt: Long = 0L
) {
    val key: String get() = HiddenContent.normalize(name)
    val id: String get() = "${scope.code}:${kind.code}:$key"
}
