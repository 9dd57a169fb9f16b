/*
 * Singleton callback that takes no arguments and ignores every call.
 */
package com.solnovex.iptv.ui.screens.details

internal object DetailsScreenNoOp5 : Function0<Unit> {
    override fun invoke() {}
}
