package com.solnovex.iptv.ui.screens.onboarding

// Account that can be connected from the accounts step.
enum class WizardAccount { TMDB, TRAKT, SIMKL }
