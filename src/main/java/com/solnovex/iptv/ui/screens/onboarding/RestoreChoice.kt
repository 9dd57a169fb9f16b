package com.solnovex.iptv.ui.screens.onboarding

// Whether to resume an existing profile's progress or start over.
enum class RestoreChoice {
    RESTORE,
    FRESH,
}
