package com.solnovex.iptv.ui.screens.search

/** A dropdown control: a labelled field showing its current value, with the options it can take. */
data class PanelDropdown(
    val key: String,
    val label: String,
    val valueLabel: String,
    val entries: List<PanelOption>,
)
