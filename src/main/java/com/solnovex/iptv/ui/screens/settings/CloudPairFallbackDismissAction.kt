/*
 * Wraps a dismiss callback as a no-argument function that forwards each call.
 */
package com.solnovex.iptv.ui.screens.settings

private class CloudPairFallbackDismissAction(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() { onDismiss() }
}
