/*
 * Provides a composition local for the top chrome inset, defaulting to zero, and a remembered
 * MobileTopBarScrollState built from a fixed 20.dp travel converted to pixels.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The effective top chrome inset handed down to content; defaults to 0.dp.
 */
val LocalTopChromeInset: ProvidableCompositionLocal<Dp> = compositionLocalOf { 0.dp }

@Composable
fun rememberMobileTopBarScrollState(): MobileTopBarScrollState {
    val density = LocalDensity.current
    val chromeTravelPx = with(density) { 20.dp.toPx() }
    // Keyed on the pixel value, so a density change rebuilds the state with the new travel
    // distance.
    return remember(chromeTravelPx) { MobileTopBarScrollState(chromeTravelPx) }
}
