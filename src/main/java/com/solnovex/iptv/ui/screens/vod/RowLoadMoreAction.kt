/*
 * Forwards a row's request for more items to the view model's loadMore.
 */
package com.solnovex.iptv.ui.screens.vod

internal class RowLoadMoreAction(private val viewModel: VodViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadMore()
}
