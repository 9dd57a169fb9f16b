package com.solnovex.iptv.ui.skin

import androidx.compose.ui.unit.Dp

/** Corner radius tokens. */
data class SolnovexRadiusTokens(
    val sm: Dp,
    val md: Dp,
    val lg: Dp,
)
