/*
 * Binds a group name so a no-argument action toggles that group's favourite.
 */
package com.solnovex.iptv.ui.screens.tv

internal class MenuToggleFavorite(
    private val onToggleFavorite: (String) -> Unit,
    private val group: String,
) : () -> Unit {
    override fun invoke() {
        onToggleFavorite(group)
        }
}
