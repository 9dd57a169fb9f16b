package com.solnovex.iptv.ui.skin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * User-chosen accent override.
 *
 * Holding it in a Compose-observable [mutableStateOf] means components that
 * read [override] (via [accentOr] → [activeAccent]) recompose the instant the
 * user picks a swatch — no restart.
 */
object AppAccent {

    /** The currently applied accent, or `null` when unset; set `null` to clear. */
    var override: Color? by mutableStateOf(null)
        /**
         * Setter is limited to this module; elsewhere the accent can only be read, which still
         * triggers recomposition.
         */
        internal set
}
