/*
 * Callback taking two nullable strings; it ignores both and does nothing.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeScreenNoOp5 : (String?, String?) -> Unit {
    override fun invoke(
        first: String?,
        second: String?
    ) {
    }
}
