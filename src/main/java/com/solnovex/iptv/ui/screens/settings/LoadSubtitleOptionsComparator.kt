package com.solnovex.iptv.ui.screens.settings

// Orders map entries by their count, highest first.
class LoadSubtitleOptionsComparator<T> : Comparator<Map.Entry<*, Int>> {
    /**
     * Arguments are swapped to sort descending: counts 3 and 5 put 5 first.
     */
    override fun compare(a: Map.Entry<*, Int>, b: Map.Entry<*, Int>): Int =
        compareValues(b.value, a.value)
}
