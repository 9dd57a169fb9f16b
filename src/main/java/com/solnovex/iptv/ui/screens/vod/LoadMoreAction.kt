/*
 * Calls the view model's loadMore each time this action is invoked.
 */
package com.solnovex.iptv.ui.screens.vod

internal class LoadMoreAction(private val viewModel: VodViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadMore()
}
