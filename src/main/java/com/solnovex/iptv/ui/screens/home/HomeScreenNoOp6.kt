/*
 * Zero-argument callback whose invocation has no effect and returns Unit.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeScreenNoOp6 : () -> Unit {
    override fun invoke() {
    }
}
