/*
 * Covers no action, a press of a numbered button, or toggling an index.
 */
package com.solnovex.iptv.ui.components

sealed interface PickerAction {
    object None : PickerAction
    data class Press(val button: Int) : PickerAction
    data class Toggle(val index: Int) : PickerAction
}
