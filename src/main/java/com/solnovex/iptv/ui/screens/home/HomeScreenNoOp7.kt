/*
 * Parameterless action with an empty body; calling it changes no state.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeScreenNoOp7 : () -> Unit {
    override fun invoke() {
    }
}
