/*
 * Exposes the focus state's current row index as a zero-argument function, read fresh on each
 * call.
 */
package com.solnovex.iptv.ui.screens.home

private class HomeFocusRowIndexProvider(private val focusState: HomeFocusState) : () -> Int? {
    override fun invoke() = focusState.currentRowIndex
}
