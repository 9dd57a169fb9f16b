/*
 * Identity mapping of an index, so any Int, e.g. 2, comes back unchanged.
 */
package com.solnovex.iptv.ui.components

internal object NextEpisodeOverlayIdentity2 : (Int) -> Int {
    override fun invoke(index: Int): Int = index
}
