package com.solnovex.iptv.ui.screens.onboarding

// Which body the welcome screen is showing — the initial choice, an email
// form, or a restore form.
enum class WelcomeMode {
    CHOOSE,
    EMAIL,
    RESTORE,
}
