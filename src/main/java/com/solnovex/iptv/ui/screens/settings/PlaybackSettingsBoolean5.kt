package com.solnovex.iptv.ui.screens.settings

// No-op default for a PlaybackSettings toggle callback.
internal val playbackSettingsBoolean5 = { _: Boolean -> }
