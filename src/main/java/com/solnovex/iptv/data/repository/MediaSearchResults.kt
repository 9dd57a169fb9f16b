/*
 * Groups one search's results into matched media items and matched people.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaItem

data class MediaSearchResults(
    val items: List<MediaItem>,
    val people: List<PersonMediaSearchResult>
)
