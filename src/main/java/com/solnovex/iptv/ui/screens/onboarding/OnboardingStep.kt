/*
 * Onboarding steps; ordinals follow declaration order, with WELCOME first and FINISH last.
 */
package com.solnovex.iptv.ui.screens.onboarding

enum class OnboardingStep {
    WELCOME,
    LANGUAGE,
    PROFILE,
    THEME,
    LAYOUT,
    WATCH,
    FEATURES,
    IPTV,
    EPG,
    ADDONS,
    HOME_SERVER,
    ACCOUNTS,
    EXTRAS,
    FINISH,
}
