/*
 * Same five-per-row mapping: index 12 falls in row 2, since 12 / 5 = 2.
 */
package com.solnovex.iptv.ui.components

private object StreamSelectorRowOfSecond : (Int) -> Int {
    override fun invoke(index: Int) = index / 5
}
