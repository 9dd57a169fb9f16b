/*
 * Predicate that accepts a media item only when its overview contains non-whitespace text.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

internal val OverviewPresent: (MediaItem) -> Boolean = { it.overview.isNotBlank() }
