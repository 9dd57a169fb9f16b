package com.solnovex.iptv.ui.screens.settings

// No-op default for a ProfilesSettings click callback.
internal val profilesSettingsAction3 = {}
