package com.solnovex.iptv.data.model

/** Details of a cast or crew person. */
data class PersonDetails(
    val knownFor: List<MediaItem>,
)
