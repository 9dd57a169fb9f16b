/*
 * Empty zero-argument callback; invoking it performs no work at all.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeScreenNoOp8 : () -> Unit {
    override fun invoke() {
    }
}
