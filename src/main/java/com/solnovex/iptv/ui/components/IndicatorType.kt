/*
 * Enumerates four playback indicators: play, pause, seek back, seek forward.
 */
package com.solnovex.iptv.ui.components

enum class IndicatorType { PLAY, PAUSE, SEEK_BACK, SEEK_FORWARD }
