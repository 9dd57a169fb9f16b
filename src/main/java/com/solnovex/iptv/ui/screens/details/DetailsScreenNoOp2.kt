/*
 * Singleton callback that takes no arguments and ignores every call.
 */
package com.solnovex.iptv.ui.screens.details

internal object DetailsScreenNoOp2 : Function0<Unit> {
    override fun invoke() {}
}
