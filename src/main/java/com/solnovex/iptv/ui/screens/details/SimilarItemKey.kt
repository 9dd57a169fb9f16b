package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem

// Stable row key: media type, id and position in the list.
internal val SimilarItemKey: ((Int, MediaItem) -> Any)? = { index, item ->
    "${item.mediaType.name}_${item.id}_$index"
}
