package com.solnovex.iptv.ui.screens.vod

/** Something the screen must do for a [step]. */
sealed interface VodEditorAction {
    /**
     * Returned for pure focus moves, blocked category moves and an empty layout; only the new
     * state applies.
     */
    object None : VodEditorAction
    /** Cycle the option row [row] one position in [delta] (+1 → next, -1 → previous). */
    data class Cycle(val row: Int, val delta: Int) : VodEditorAction
    /** Flip the category at [row]'s checkbox. */
    data class ToggleCategory(val row: Int) : VodEditorAction
    /** Move the category at [row] up (-1) or down (+1) one position. */
    data class MoveCategory(val row: Int, val delta: Int) : VodEditorAction
    /** Flip the boolean option row [row]. */
    data class Toggle(val row: Int) : VodEditorAction
    /** Activate the button at [button] (1 = Done). */
    data class Press(val button: Int) : VodEditorAction
}
