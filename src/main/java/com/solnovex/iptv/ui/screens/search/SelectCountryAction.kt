/*
 * Click callback that selects COUNTRIES[i], looking the entry up only when it is invoked.
 */
package com.solnovex.iptv.ui.screens.search

internal class SelectCountryAction(private val viewModel: SearchViewModel, private val i: Int) : () -> Unit {
    override fun invoke() {
        viewModel.selectCountry(COUNTRIES[i])
    }
}
