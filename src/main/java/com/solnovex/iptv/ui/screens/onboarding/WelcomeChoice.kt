package com.solnovex.iptv.ui.screens.onboarding

// Sign-in method picked on the welcome step.
enum class WelcomeChoice { GOOGLE, EMAIL, GUEST }
