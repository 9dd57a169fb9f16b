/*
 * Records the trackbar's reported width in pixels into shared int state each time its size is
 * delivered.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.IntSize

internal class TrackbarWidth1(
    private val trackbarWidthPxDelegate: MutableIntState
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        trackbarWidthPxDelegate.intValue = size.width
    }
}
