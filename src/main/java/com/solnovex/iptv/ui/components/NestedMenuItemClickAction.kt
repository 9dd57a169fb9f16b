/*
 * Runs the menu item's action, then calls onDismiss, in that order.
 */
package com.solnovex.iptv.ui.components

private class NestedMenuItemClickAction(
    private val item: MenuItem,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        item.action.invoke()
        onDismiss()
    }
}
