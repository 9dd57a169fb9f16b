/*
 * Wraps the dismiss callback as a no-argument function object.
 */
package com.solnovex.iptv.ui.components

private class DismissAction(
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
