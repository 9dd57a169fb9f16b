/*
 * Closed set of three singleton states, so a `when` over them can be exhaustive without an else
 * branch.
 */
package com.solnovex.iptv.ui.components

sealed interface ConfirmAction {
    object None : ConfirmAction

    object Confirm : ConfirmAction

    object Cancel : ConfirmAction
}
