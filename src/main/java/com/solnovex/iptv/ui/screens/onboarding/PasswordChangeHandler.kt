/*
 * Forwards each edited password string to the view model's onPasswordChanged.
 */
package com.solnovex.iptv.ui.screens.onboarding

internal class PasswordChangeHandler(
    private val viewModel: OnboardingViewModel,
) : (String) -> Unit {
    override fun invoke(s: String) = viewModel.onPasswordChanged(s)
}
