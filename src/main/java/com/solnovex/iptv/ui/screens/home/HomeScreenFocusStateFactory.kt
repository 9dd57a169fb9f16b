package com.solnovex.iptv.ui.screens.home

/**
 * Each call builds a fresh HomeFocusState and never reuses a previous one.
 */
internal object HomeScreenFocusStateFactory : () -> HomeFocusState {
    // All fields take their default values
    override fun invoke(): HomeFocusState = HomeFocusState()
}
