/*
 * Callable object with no parameters whose invoke body is empty.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeScreenNoOp9 : () -> Unit {
    override fun invoke() {
    }
}
