package com.solnovex.iptv.ui.screens.onboarding

// Subtitle track mode — auto/on/off.
enum class SubtitleMode { AUTO, ON, OFF }
