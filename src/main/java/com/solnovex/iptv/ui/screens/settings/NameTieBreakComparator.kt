package com.solnovex.iptv.ui.screens.settings

// Falls back to a case-insensitive name order when the wrapped comparator ties.
class NameTieBreakComparator<T>(private val comparator: java.util.Comparator<com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry>) : java.util.Comparator<com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry> {
    override fun compare(a: com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry, b: com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry): Int {
        val cmp = comparator.compare(a, b)
        // Names that differ only in case compare equal and return 0. Kotlin's lowercase() does not
        // depend on the device locale.
        return if (cmp != 0) cmp else kotlin.comparisons.compareValues(a.name.lowercase(), b.name.lowercase())
    }
}
