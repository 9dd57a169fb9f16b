/*
 * Forwards each edited profile name to the view model's setProfileName.
 */
package com.solnovex.iptv.ui.screens.onboarding

internal class ProfileNameChangeHandler(
    private val viewModel: OnboardingViewModel,
) : (String) -> Unit {
    override fun invoke(s: String) = viewModel.setProfileName(s)
}
