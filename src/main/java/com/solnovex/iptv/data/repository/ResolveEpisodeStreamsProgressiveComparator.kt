/*
 * Sorts addons for progressive resolution with the highest health bias from the repository first.
 * It uses the same id-based lookup and order as ResolveEpisodeStreamsComparator.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon

internal class ResolveEpisodeStreamsProgressiveComparator(
    private val repository: StreamRepository,
) : Comparator<Addon> {
    override fun compare(a: Addon, b: Addon): Int {
        return compareValues(
            repository.getAddonHealthBias(b.id),
            repository.getAddonHealthBias(a.id),
        )
    }
}
