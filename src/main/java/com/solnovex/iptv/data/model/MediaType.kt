package com.solnovex.iptv.data.model

/** Kind of a catalogue title: a film or a TV series. */
enum class MediaType { MOVIE, TV }
