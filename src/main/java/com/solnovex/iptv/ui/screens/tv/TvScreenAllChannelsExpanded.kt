/*
 * Each call creates a new mutable Boolean state that starts false.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val allChannelsExpandedInitializer: () -> MutableState<Boolean> = { mutableStateOf(false) }
