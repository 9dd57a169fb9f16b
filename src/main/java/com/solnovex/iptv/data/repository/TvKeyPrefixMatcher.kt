/*
 * Matches keys that start with the TV type's string form, the id and a colon; the trailing colon
 * stops id 12 from matching keys for 123.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaType

internal class TvKeyPrefixMatcher(private val tmdbId: Int) : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return it.startsWith("${MediaType.TV}:$tmdbId:")
    }
}
