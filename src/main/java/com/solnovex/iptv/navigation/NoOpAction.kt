/*
 * A single shared function object that does nothing, for callbacks that need no action.
 */
package com.solnovex.iptv.navigation

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
