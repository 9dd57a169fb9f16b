/*
 * Click action for one tab: makes index the selected tab and resets stream focus to the first
 * entry, index 0.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableIntState

internal class StreamSelectorTabClick(
    private val index: Int,
    private val selectedTabIndex: MutableIntState,
    private val focusedIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedTabIndex.value = index
        focusedIndex.value = 0
    }
}
