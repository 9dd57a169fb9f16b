/*
 * Builds the lazy-list key for country i as "c_" followed by that entry's code.
 */
package com.solnovex.iptv.ui.screens.search

internal object CountryKeyFn : (Int) -> String {
    override fun invoke(i: Int): String = "c_" + COUNTRIES[i].code
}
