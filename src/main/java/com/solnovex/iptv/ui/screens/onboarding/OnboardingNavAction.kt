/*
 * A navigation result: either activate an item or do nothing. None fits any T through
 * out-variance.
 */
package com.solnovex.iptv.ui.screens.onboarding

sealed interface OnboardingNavAction<out T> {
    data class Activate<T>(val item: T) : OnboardingNavAction<T>
    object None : OnboardingNavAction<Nothing>
}
