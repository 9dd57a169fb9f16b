package com.solnovex.iptv.ui.screens.search

/** A selectable option in a panel section, toggled through [onToggle]. */
data class PanelOption(
    val key: String,
    val label: String,
    val isSelected: Boolean,
    val onToggle: () -> Unit,
)
