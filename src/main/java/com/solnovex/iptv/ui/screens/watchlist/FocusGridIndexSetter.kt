/*
 * Stores its fixed grid index into the shared focus state each time it is invoked.
 */
package com.solnovex.iptv.ui.screens.watchlist

import androidx.compose.runtime.MutableIntState

internal class FocusGridIndexSetter(
    private val index: Int,
    private val focusedGridIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        focusedGridIndex.intValue = index
    }
}
