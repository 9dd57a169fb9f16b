package com.solnovex.iptv.ui.skin

import androidx.compose.runtime.Composable

/**
 * Access to the current Solnovex skin tokens.
 */
object SolnovexSkin {
    /**
     * Reads the nearest provided bundle, or the defaults when no ProvideSolnovexSkin encloses the
     * caller. Every other getter goes through this one, so each must be read during composition.
     */
    val tokens: SolnovexSkinTokens
        @Composable
        get() = LocalSolnovexSkinTokens.current

    val colors: SolnovexColorTokens
        @Composable
        get() = tokens.colors

    val spacing: SolnovexSpacingTokens
        @Composable
        get() = tokens.spacing

    val radius: SolnovexRadiusTokens
        @Composable
        get() = tokens.radius

    val typography: SolnovexTypographyTokens
        @Composable
        get() = tokens.typography

    val motion: SolnovexMotionTokens
        @Composable
        get() = tokens.motion

    val focus: SolnovexFocusTokens
        @Composable
        get() = tokens.focus
}
