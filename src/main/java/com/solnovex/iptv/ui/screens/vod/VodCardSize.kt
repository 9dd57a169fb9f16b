package com.solnovex.iptv.ui.screens.vod

/** Poster card size. */
enum class VodCardSize(val key: String) { SMALL("s"), MEDIUM("m"), LARGE("l") }
