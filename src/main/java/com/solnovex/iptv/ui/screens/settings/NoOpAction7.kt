/*
 * A singleton zero-argument callback that performs no work and keeps no state.
 */
package com.solnovex.iptv.ui.screens.settings

private object NoOpAction7 : () -> Unit {
    override fun invoke() {}
}
