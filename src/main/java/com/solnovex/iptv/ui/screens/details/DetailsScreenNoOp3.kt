/*
 * Stateless zero-argument callback object whose invocation does nothing.
 */
package com.solnovex.iptv.ui.screens.details

internal object DetailsScreenNoOp3 : Function0<Unit> {
    override fun invoke() {}
}
