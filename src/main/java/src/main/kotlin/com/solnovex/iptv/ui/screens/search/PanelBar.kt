package com.solnovex.iptv.ui.screens.search

/**
 * A bar control: the range [from]..[to] drawn along a bar of width [span] (10 by default), with [ticks]
 * as its tick labels.
 */
data class PanelBar(
    val from: Double,
    val to: Double,
    val ticks: List<String>,
    val span: Double = 10.0,
)
