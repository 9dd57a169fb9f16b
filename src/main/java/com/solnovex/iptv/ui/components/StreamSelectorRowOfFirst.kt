/*
 * Maps an index to a five-wide row: 0 to 4 give row 0, and 7 gives row 1.
 */
package com.solnovex.iptv.ui.components

private object StreamSelectorRowOfFirst : (Int) -> Int {
    override fun invoke(index: Int) = index / 5
}
