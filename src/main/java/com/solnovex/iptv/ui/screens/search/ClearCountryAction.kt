/*
 * Click callback that clears the country filter by passing null to selectCountry.
 */
package com.solnovex.iptv.ui.screens.search

internal class ClearCountryAction(private val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.selectCountry(null)
    }
}
