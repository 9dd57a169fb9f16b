package com.solnovex.iptv.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Named surface roles for a theme.
 *
 * For the Classic theme these are fixed values. For every other theme they are
 * derived from the palette (see [deriveSurfaces]).
 */
@Immutable
data class Surfaces(
    /** Darkest, recessed layer. */
    val sunken: Color,
    /** Dialog body fill. */
    val dialog: Color,
    /** Panel fill, top stop. */
    val panelTop: Color,
    /** Panel fill, middle stop. */
    val panelMid: Color,
    /** Panel fill, bottom stop. */
    val panelBottom: Color,
    /** Tile fill. */
    val tile: Color,
    /** Raised element, idle state. */
    val raised: Color,
    /** Raised element, hovered state. */
    val raisedHover: Color,
    /** Chip background. */
    val chip: Color,
)
