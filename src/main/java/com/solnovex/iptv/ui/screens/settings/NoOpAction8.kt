/*
 * A singleton callback whose invoke does nothing, usable where an action is required.
 */
package com.solnovex.iptv.ui.screens.settings

private object NoOpAction8 : () -> Unit {
    override fun invoke() {}
}
