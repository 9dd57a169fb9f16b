package com.solnovex.iptv.ui.screens.settings

// No-op default for a SettingsScreen click callback.
internal val settingsScreenAction2 = {}
