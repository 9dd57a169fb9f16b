/*
 * Click callback that passes its captured DiscoverType to the view model's selectType.
 */
package com.solnovex.iptv.ui.screens.search

internal class SelectDiscoverTypeAction(private val viewModel: SearchViewModel, private val type: DiscoverType) : () -> Unit {
    override fun invoke() {
        viewModel.selectType(type)
    }
}
