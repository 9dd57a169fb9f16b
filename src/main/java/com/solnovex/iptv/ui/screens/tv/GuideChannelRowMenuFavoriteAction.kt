/*
 * Guide row menu entry that dismisses the menu first and then runs the favorite toggle callback.
 */
package com.solnovex.iptv.ui.screens.tv

private class GuideChannelRowMenuFavoriteAction(
    private val onDismissMenu: () -> Unit,
    private val onToggleFavorite: () -> Unit,
) : () -> Unit {
    override fun invoke() { onDismissMenu(); onToggleFavorite() }
}
