package com.solnovex.iptv.data.model

/** Bir etiket altında gruplanmış akışlar. */
data class StreamGroup(
    val id: String,
    val label: String,
    val streams: List<StreamSource>,
)
