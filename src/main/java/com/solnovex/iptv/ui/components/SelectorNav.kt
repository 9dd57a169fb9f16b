/*
 * Focus state: the current zone, plus chip and item indices.
 */
package com.solnovex.iptv.ui.components

data class SelectorNav(
    val zone: SelectorZone = SelectorZone.LIST,
    val chip: Int = 0,
    val item: Int = 0,
)
