/*
 * Binds a row index so a no-argument long press reports that index.
 */
package com.solnovex.iptv.ui.screens.tv

internal class MenuGroupLongPress(
    private val onGroupLongPress: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onGroupLongPress(index)
        }
}
