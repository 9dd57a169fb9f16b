/*
 * End offset for content sliding out: height 400 with direction 1 gives -66.
 */
package com.solnovex.iptv.ui.screens.settings

internal class SlideOutOffset(
    private val direction: Int,
) : (Int) -> Int {
    override fun invoke(height: Int) = -height * direction / 6
}
