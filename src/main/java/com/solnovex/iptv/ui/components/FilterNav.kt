package com.solnovex.iptv.ui.components

/** Navigation position: [row] and [button] within that row. */
data class FilterNav(val row: Int = 0, val button: Int = 0)
