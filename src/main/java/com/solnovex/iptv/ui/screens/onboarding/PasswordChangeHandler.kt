package com.solnovex.iptv.ui.screens.onboarding

/**
 * Passes each new password string to the ViewModel unchanged.
 */
private class PasswordChangeHandler(
    private val viewModel: OnboardingViewModel,
) : (String) -> Unit {
    override fun invoke(s: String) = viewModel.onPasswordChanged(s)
}
