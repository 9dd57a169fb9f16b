/*
 * Item predicate that rejects every media item, always returning false.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

internal object HomeHeroLayerItemFilter : Function1<MediaItem, Boolean> {
            override fun invoke(item: MediaItem): Boolean {
            return false
        }
    }
