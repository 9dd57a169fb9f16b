package com.solnovex.iptv.ui.screens.settings

// No-op default for a PlaybackSettings click callback.
internal val playbackSettingsAction2 = {}
