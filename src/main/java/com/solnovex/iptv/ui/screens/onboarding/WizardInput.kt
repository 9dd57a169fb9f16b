package com.solnovex.iptv.ui.screens.onboarding

// Which inline sub-form is currently showing.
enum class WizardInput {
    M3U,
    XTREAM,
    STALKER,
    ADDON,
    HOME_CODE_URL,
    HOME_PASSWORD,
}
