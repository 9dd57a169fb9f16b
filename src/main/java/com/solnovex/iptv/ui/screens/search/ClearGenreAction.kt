/*
 * Click callback that clears the genre filter by passing null to selectGenre.
 */
package com.solnovex.iptv.ui.screens.search

internal class ClearGenreAction(private val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.selectGenre(null)
    }
}
