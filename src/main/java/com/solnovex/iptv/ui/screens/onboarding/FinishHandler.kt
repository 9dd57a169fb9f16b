/*
 * Calls the view model's finish whenever this handler is invoked.
 */
package com.solnovex.iptv.ui.screens.onboarding

internal class FinishHandler(
    private val viewModel: OnboardingViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.finish()
}
