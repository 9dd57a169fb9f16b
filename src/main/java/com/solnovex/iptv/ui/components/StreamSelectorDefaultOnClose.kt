/*
 * A no-op close callback: invoking it does nothing and returns Unit.
 */
package com.solnovex.iptv.ui.components

internal object StreamSelectorDefaultOnClose : () -> Unit {
    override fun invoke() = Unit
}
