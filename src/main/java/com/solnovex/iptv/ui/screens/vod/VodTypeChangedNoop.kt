/*
 * Media-type change callback that ignores all three of its arguments.
 */
package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.MediaType

internal object VodTypeChangedNoop : (MediaType, Int, String) -> Unit {
    override fun invoke(p1: MediaType, p2: Int, p3: String) {}
}
