/*
 * Binds a group name so a no-argument action moves that group down.
 */
package com.solnovex.iptv.ui.screens.tv

internal class MenuMoveDown(
    private val onMoveDown: (String) -> Unit,
    private val group: String,
) : () -> Unit {
    override fun invoke() {
        onMoveDown(group)
        }
}
