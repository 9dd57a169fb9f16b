/*
 * Action taking a media type, an id and two optional numbers; its body does nothing.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaType

internal object HomeHeroLayerMediaTypeAction : Function4<MediaType, Int, Int?, Int?, Unit> {
        override fun invoke(mediaType: MediaType, id: Int, first: Int?, second: Int?) {}
    }
