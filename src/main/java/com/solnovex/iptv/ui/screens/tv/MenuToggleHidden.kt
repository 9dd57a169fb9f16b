/*
 * Binds a group name so a no-argument action toggles that group's hidden state.
 */
package com.solnovex.iptv.ui.screens.tv

internal class MenuToggleHidden(
    private val onToggleHidden: (String) -> Unit,
    private val group: String,
) : () -> Unit {
    override fun invoke() {
        onToggleHidden(group)
        }
}
