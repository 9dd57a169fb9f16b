/*
 * Asks the view model to preload logos for the given row with true, then for the next row with
 * false.
 */
package com.solnovex.iptv.ui.screens.home

private class HomeScreenPreloadLogos(private val viewModel: HomeViewModel) : suspend (Int) -> Unit {
    override suspend fun invoke(rowIndex: Int) {
        viewModel.preloadLogosForCategory(rowIndex, true)
        viewModel.preloadLogosForCategory(rowIndex + 1, false)
    }
}
