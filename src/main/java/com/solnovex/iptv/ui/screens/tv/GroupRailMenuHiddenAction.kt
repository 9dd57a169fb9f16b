/*
 * Menu entry that dismisses the menu first and then runs the hidden-state toggle callback.
 */
package com.solnovex.iptv.ui.screens.tv

private class GroupRailMenuHiddenAction(
    private val onDismissMenu: () -> Unit,
    private val onToggleHidden: () -> Unit,
) : () -> Unit {
    override fun invoke() { onDismissMenu(); onToggleHidden() }
}
