/*
 * Forwards each edited email string to the view model's onEmailChanged.
 */
package com.solnovex.iptv.ui.screens.onboarding

internal class EmailChangeHandler(
    private val viewModel: OnboardingViewModel,
) : (String) -> Unit {
    override fun invoke(s: String) = viewModel.onEmailChanged(s)
}
