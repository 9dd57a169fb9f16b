/*
 * Binds a group name so a no-argument action moves that group up.
 */
package com.solnovex.iptv.ui.screens.tv

internal class MenuMoveUp(
    private val onMoveUp: (String) -> Unit,
    private val group: String,
) : () -> Unit {
    override fun invoke() {
        onMoveUp(group)
        }
}
