package com.solnovex.iptv.ui.screens.tv

/**
 * Group rail menu entry: closes the menu, then toggles the favorite state.
 */
private class GroupRailMenuFavoriteAction(
    private val onDismissMenu: () -> Unit,
    private val onToggleFavorite: () -> Unit,
) : () -> Unit {
    /**
     * The menu is dismissed before the favorite state changes, so the toggle always runs with the
     * menu already closed.
     */
    override fun invoke() { onDismissMenu(); onToggleFavorite() }
}
