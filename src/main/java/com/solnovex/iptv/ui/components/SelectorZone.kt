package com.solnovex.iptv.ui.components

/** The focusable zones. */
enum class SelectorZone { CHIPS, FILTER, LIST }
