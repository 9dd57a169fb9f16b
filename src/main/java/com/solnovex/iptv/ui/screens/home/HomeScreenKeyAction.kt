/*
 * A key action taking media type, stream id and title, whose invocation does nothing.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaType

private object HomeScreenKeyAction : (MediaType, Int, String) -> Unit {
    override fun invoke(mediaType: MediaType, streamId: Int, title: String) {}
}
