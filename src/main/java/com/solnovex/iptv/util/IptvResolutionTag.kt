package com.solnovex.iptv.util

/** The finer resolution/quality tag of an IPTV channel name (see IptvChannelClassifier). */
enum class IptvResolutionTag(val label: String) {
    EIGHT_K("8K"),
    FOUR_K("4K"),
    TWO_K("2K"),
    UHD("UHD"),
    FHD("FHD"),
    HD("HD"),
    SD("SD"),
    HDR("HDR"),
    RAW_SOURCE("RAW"),
    MID("MID"),
    LOW("LOW"),
}
