/*
 * Forwards a list of vod ids to the view model's enrichVodIds as a plain function value.
 */
package com.solnovex.iptv.ui.screens.vod

internal class VodEnrichReference(
    private val viewModel: VodViewModel,
) : (List<String>) -> Unit {
    override fun invoke(ids: List<String>):Unit {
        viewModel.enrichVodIds(ids)
    }
}
