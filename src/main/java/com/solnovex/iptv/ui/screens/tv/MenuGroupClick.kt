/*
 * Binds a row index so a no-argument click reports that index.
 */
package com.solnovex.iptv.ui.screens.tv

internal class MenuGroupClick(
    private val onGroupClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onGroupClick(index)
        }
}
