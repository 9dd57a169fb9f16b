/*
 * A singleton callback with an empty invoke, usable wherever an action is required.
 */
package com.solnovex.iptv.ui.screens.settings

private object NoOpAction6 : () -> Unit {
    override fun invoke() {}
}
