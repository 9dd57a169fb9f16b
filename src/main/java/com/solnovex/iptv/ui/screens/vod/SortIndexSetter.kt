/*
 * Writes the chosen index into the shared sort-index state, so Compose recomposes everything that
 * reads it.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.MutableIntState

internal class SortIndexSetter(private val selectedSortIndexState: MutableIntState) : (Int) -> Unit {
    override fun invoke(index: Int) {
        selectedSortIndexState.intValue = index
    }
}
