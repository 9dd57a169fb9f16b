/*
 * Orders addons by descending health bias from the repository, because it compares b's bias
 * against a's; addons with equal bias compare as equal.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon

import kotlin.comparisons.compareValues

/** Higher [getAddonHealthBias] first. */
internal class AddonHealthBiasComparator(private val repo: StreamRepository) : Comparator<Addon> {
    override fun compare(a: Addon, b: Addon): Int =
        compareValues(repo.getAddonHealthBias(b.id), repo.getAddonHealthBias(a.id))
}
