/*
 * Keys genre i as "g_" followed by its id, reading the same list the chips use.
 */
package com.solnovex.iptv.ui.screens.search

internal class GenreKeyFn(private val genres: List<Genre>) : (Int) -> String {
    override fun invoke(i: Int): String = "g_" + genres[i].id
}
