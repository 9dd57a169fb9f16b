/*
 * Describes one selectable option: a key and title, plus an optional caption, colour swatches,
 * enabled flag and font.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/**
 * Every field except key and title has a default, so a plain option needs only those two.
 */
data class ChoiceOption(
    val key: String,
    val title: String,
    val caption: String = "",
    val swatches: List<Color> = emptyList(),
    val enabled: Boolean = true,
    val fontFamily: FontFamily? = null,
)
