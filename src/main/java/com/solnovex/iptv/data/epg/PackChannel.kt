package com.solnovex.iptv.data.epg

/** A channel as it appears in an XMLTV pack: the id and every display name. */
data class PackChannel(val id: String, val names: List<String>)
