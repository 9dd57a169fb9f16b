package com.solnovex.iptv.ui.hidden

/**
 * Gizli listede secimi (fokusu) guvenli araliga cekmek icin yardimci.
 */
object HiddenListNav {

    /** [index] degerini `[0, size-1]` araligina sikistirir; `size <= 0` ise `0` doner. */
    fun clampIndex(index: Int, size: Int): Int {
        // This check is needed because coerceIn(0, -1) would throw on an empty list.
        if (size <= 0) return 0
        // For example, clampIndex(7, 5) gives 4 and clampIndex(-2, 5) gives 0.
        return index.coerceIn(0, size - 1)
    }
}
