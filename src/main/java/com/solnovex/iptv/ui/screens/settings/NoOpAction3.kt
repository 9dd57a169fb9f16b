/*
 * A singleton callback whose invoke returns immediately, for slots that require an action.
 */
package com.solnovex.iptv.ui.screens.settings

private object NoOpAction3 : () -> Unit {
    override fun invoke() {}
}
