package com.solnovex.iptv.ui.screens.vod

/** What a row in the VOD editor shows (for focus/navigation purposes). */
enum class VodEditorRowKind { OPTION, TOGGLE, CATEGORY, BUTTONS }
