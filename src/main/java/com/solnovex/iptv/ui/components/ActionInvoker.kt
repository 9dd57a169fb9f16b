/*
 * Binds one context action to its handler as a no-argument callback.
 */
package com.solnovex.iptv.ui.components

private class ActionInvoker(
    private val onAction: (ContextAction) -> Unit,
    private val action: ContextAction
) : () -> Unit {
    override fun invoke() {
        onAction(action)
    }
}
