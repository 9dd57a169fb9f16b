/*
 * Item mapper that ignores the media item it is given and always yields null.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

internal object HomeHeroLayerItemNull : Function1<MediaItem, Nothing?> {
                override fun invoke(item: MediaItem): Nothing? {
                    return null
                }
            }
