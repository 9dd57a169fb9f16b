package com.solnovex.iptv.ui.screens.vod

/**
 * A section paired with the tiles its layout operates on, the anchor
 * indices and the index of its first strip.
 */
private class VodSectionPlan(
    val section: VodBrowseSection,
    val tiles: List<VodTile>,
    val anchors: List<Int>,
    val firstStrip: Int,
)
