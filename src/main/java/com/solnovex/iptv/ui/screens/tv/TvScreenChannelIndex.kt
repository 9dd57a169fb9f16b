/*
 * Each call creates a new mutable int state that starts at zero.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal val channelIndexInitializer: () -> MutableIntState = { mutableIntStateOf(0) }
