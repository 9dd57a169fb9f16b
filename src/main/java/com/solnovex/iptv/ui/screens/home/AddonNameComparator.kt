/*
 * Orders addons by name ignoring case, lowercasing both with Locale.US so the device locale cannot
 * change the order.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Addon

import java.util.Comparator
import java.util.Locale

internal class AddonNameComparator : Comparator<Addon> {
    override fun compare(o1: Addon, o2: Addon): Int =
        o1.name.lowercase(Locale.US).compareTo(o2.name.lowercase(Locale.US))
}
