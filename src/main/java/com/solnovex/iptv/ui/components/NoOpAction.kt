/*
 * Singleton no-argument callback whose invoke does nothing when called.
 */
package com.solnovex.iptv.ui.components

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
