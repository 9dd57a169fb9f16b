package com.solnovex.iptv.ui.components

/**
 * None stands for input that neither pressed nor chose anything.
 */
sealed interface FilterAction {
    object None : FilterAction

    /** Pressed the button at index [button]. */
    data class Press(val button: Int) : FilterAction

    /** Chose option [option] in row [row]. */
    data class Choose(val row: Int, val option: Int) : FilterAction
}
