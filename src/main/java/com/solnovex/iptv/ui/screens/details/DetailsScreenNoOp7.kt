/*
 * Shared zero-argument callback; invoking it has no effect at all.
 */
package com.solnovex.iptv.ui.screens.details

internal object DetailsScreenNoOp7 : Function0<Unit> {
    override fun invoke() {}
}
