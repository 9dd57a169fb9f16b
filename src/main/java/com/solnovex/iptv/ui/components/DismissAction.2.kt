/*
 * Wraps onDismiss as a no-argument function object that forwards each call.
 */
package com.solnovex.iptv.ui.components

private class DismissAction(
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
