/*
 * A row action taking media type, stream id and optional series and season numbers, which does
 * nothing.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaType

private object HomeScreenRowAction : (MediaType, Int, Int?, Int?) -> Unit {
    override fun invoke(mediaType: MediaType, streamId: Int, seriesId: Int?, seasonNumber: Int?) {}
}
