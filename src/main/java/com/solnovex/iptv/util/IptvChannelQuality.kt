package com.solnovex.iptv.util

/** Quality level of an IPTV channel, read from tags in its name (see IptvChannelClassifier). */
enum class IptvChannelQuality(val label: String) {
    UHD("4K"),
    FHD("FHD"),
    HD("HD"),
    SD("SD"),
}
