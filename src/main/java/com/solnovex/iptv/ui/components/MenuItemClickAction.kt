/*
 * Click callback that runs the item's action first, then closes via onDismiss.
 */
package com.solnovex.iptv.ui.components

internal class MenuItemClickAction(
    private val item: MenuItem,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        item.action.invoke()
        onDismiss()
    }
}
