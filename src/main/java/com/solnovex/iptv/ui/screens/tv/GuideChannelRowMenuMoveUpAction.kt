/*
 * Guide row menu entry that dismisses the menu first and then runs the move-up callback.
 */
package com.solnovex.iptv.ui.screens.tv

private class GuideChannelRowMenuMoveUpAction(
    private val onDismissMenu: () -> Unit,
    private val onMoveUp: () -> Unit,
) : () -> Unit {
    override fun invoke() { onDismissMenu(); onMoveUp() }
}
