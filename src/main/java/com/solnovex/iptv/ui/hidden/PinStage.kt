package com.solnovex.iptv.ui.hidden

/** PIN numpad ekraninin hangi asamada oldugu. */
enum class PinStage { ENTER, SETUP_FIRST, SETUP_CONFIRM, PASSWORD, RESET_CONFIRM }
