/*
 * A singleton zero-argument callback whose invoke body is empty and returns at once.
 */
package com.solnovex.iptv.ui.screens.settings

private object NoOpAction4 : () -> Unit {
    override fun invoke() {}
}
