/*
 * Keys each rail row by its group name alone, ignoring the index.
 */
package com.solnovex.iptv.ui.screens.tv

private object CategoryRailGroupKey : (Int, String) -> Any {
    override fun invoke(index: Int, group: String): Any =
        group
}
