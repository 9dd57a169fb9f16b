package com.solnovex.iptv.ui.components

/** Position and measured size of one list row while reordering. */
data class ReorderSlot(val index: Int, val offset: Int, val size: Int)
