/*
 * Each call creates a new mutable int state that starts at -1.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal val allChannelsBucketIndexInitializer: () -> MutableIntState = { mutableIntStateOf(-1) }
