/*
 * Records button index 1 as focused on gaining focus; losing focus leaves the index unchanged.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableIntState

internal class OnFocusSetButton1(private val focusedButton: MutableIntState) : (Boolean) -> Unit {
    override fun invoke(hasFocus: Boolean) {
        if (hasFocus) focusedButton.intValue = 1
    }
}
