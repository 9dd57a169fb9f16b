package com.solnovex.iptv.ui.screens.vod

/** Layout modes of the VOD screen. */
enum class VodLayout(val key: String) {
    /**
     * Each key is the lowercase entry name; keys stay distinct.
     */
    CAROUSEL("carousel"),
    GRID("grid"),
    WIDE("wide"),
    LIST("list");

}
