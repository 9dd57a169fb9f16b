/*
 * Details-navigation callback that discards its media type, id and both optional ints without
 * doing anything.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaType

internal object MobileHomeRowsNoOp : (MediaType, Int, Int?, Int?) -> Unit {
    override fun invoke(
        mediaType: MediaType,
        id: Int,
        secondary: Int?,
        tertiary: Int?
    ) {
    }
}
