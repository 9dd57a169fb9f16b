/*
 * Click callback that selects genres[i]; the lookup runs at click time against the captured list.
 */
package com.solnovex.iptv.ui.screens.search

internal class SelectGenreAction(
    private val viewModel: SearchViewModel,
    private val genres: List<Genre>,
    private val i: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectGenre(genres[i])
    }
}
