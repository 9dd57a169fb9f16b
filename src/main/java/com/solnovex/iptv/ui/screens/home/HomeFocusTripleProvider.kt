/*
 * Reads the row index, item index and sidebar-focus flag from the focus state into one Triple on
 * every call.
 */
package com.solnovex.iptv.ui.screens.home

internal class HomeFocusTripleProvider(private val focusState: HomeFocusState) : () -> Triple<Int, Int, Boolean> {
    override fun invoke() =
        Triple(focusState.currentRowIndex, focusState.currentItemIndex, focusState.isSidebarFocused)
}
