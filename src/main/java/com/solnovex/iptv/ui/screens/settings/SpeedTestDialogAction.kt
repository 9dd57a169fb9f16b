/*
 * Enumerates the four action values a speed-test dialog can name.
 */
package com.solnovex.iptv.ui.screens.settings

internal enum class SpeedTestDialogAction { None, Toggle, Change, Close }
