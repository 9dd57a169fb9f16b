/*
 * File-private holder for one labelled reading whose value may be absent.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.ui.graphics.Color

private data class Metric(
    val label: String,
    val value: String?,
    val unit: String,
    val accent: Color,
)
