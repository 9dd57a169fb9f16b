/*
 * Uses the constant name of DiscoverType entry i as its lazy-list key, so each constant gets its
 * own key.
 */
package com.solnovex.iptv.ui.screens.search

internal object DiscoverTypeKeyFn : (Int) -> String {
    override fun invoke(i: Int): String = DiscoverType.entries[i].name
}
