/*
 * Creates a new Compose mutable int state on every call, with the sort index starting at 0.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object DefaultSortIndexState : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
