/*
 * Each call creates a new nullable String state that starts as null.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val playingChannelIdInitializer: () -> MutableState<String?> = { mutableStateOf(null) }
