/*
 * Start offset for content sliding in: height 400 with direction 1 gives 100.
 */
package com.solnovex.iptv.ui.screens.settings

internal class SlideInOffset(
    private val direction: Int,
) : (Int) -> Int {
    override fun invoke(height: Int) = height * direction / 4
}
