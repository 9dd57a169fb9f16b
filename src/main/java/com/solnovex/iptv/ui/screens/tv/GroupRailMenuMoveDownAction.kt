/*
 * Menu entry that dismisses the menu first and then runs the move-down callback.
 */
package com.solnovex.iptv.ui.screens.tv

private class GroupRailMenuMoveDownAction(
    private val onDismissMenu: () -> Unit,
    private val onMoveDown: () -> Unit,
) : () -> Unit {
    override fun invoke() { onDismissMenu(); onMoveDown() }
}
