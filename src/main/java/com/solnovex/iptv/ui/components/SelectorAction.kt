package com.solnovex.iptv.ui.components

/**
 * Outcome of a key press, returned to the UI.
 */
sealed interface SelectorAction {
    object None : SelectorAction
    object OpenFilter : SelectorAction
    /**
     * Carries the index of the chip or item the key acted on.
     */
    data class SelectChip(val index: Int) : SelectorAction
    data class Play(val index: Int) : SelectorAction
}
