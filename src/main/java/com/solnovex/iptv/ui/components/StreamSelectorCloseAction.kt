/*
 * Wraps a close callback so invoking this object just calls it.
 */
package com.solnovex.iptv.ui.components

internal class StreamSelectorCloseAction(private val onClose: () -> Unit) : () -> Unit {
    override fun invoke() = onClose()
}
