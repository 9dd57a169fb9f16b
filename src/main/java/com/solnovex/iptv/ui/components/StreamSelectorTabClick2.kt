/*
 * Same effect as the other tab click: selects tab index and moves stream focus back to 0, the
 * first stream.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableIntState

internal class StreamSelectorTabClick2(
    private val index: Int,
    private val selectedTabIndex: MutableIntState,
    private val focusedIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedTabIndex.value = index
        focusedIndex.value = 0
    }
}
