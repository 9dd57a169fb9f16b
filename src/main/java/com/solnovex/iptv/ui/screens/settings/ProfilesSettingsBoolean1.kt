package com.solnovex.iptv.ui.screens.settings

// No-op default for a ProfilesSettings toggle callback.
internal val profilesSettingsBoolean1 = { _: Boolean -> }
