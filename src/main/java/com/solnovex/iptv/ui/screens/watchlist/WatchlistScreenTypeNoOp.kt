/*
 * A stateless singleton callback that ignores the media type and id it is given.
 */
package com.solnovex.iptv.ui.screens.watchlist

import com.solnovex.iptv.data.model.MediaType

object WatchlistScreenTypeNoOp : (MediaType, Int) -> Unit {
    override fun invoke(mediaType: MediaType, id: Int) = Unit
}
