/*
 * Creates a new default VodFocusState on every call, for use as a factory.
 */
package com.solnovex.iptv.ui.screens.vod

internal object DefaultFocusState : () -> VodFocusState {
    override fun invoke(): VodFocusState = VodFocusState()
}
