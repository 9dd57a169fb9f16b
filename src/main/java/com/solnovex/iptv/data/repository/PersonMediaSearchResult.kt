/*
 * Pairs a person's numeric id and name with a list of media items.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaItem

data class PersonMediaSearchResult(
    val personId: Int,
    val name: String,
    val items: List<MediaItem>,
)
