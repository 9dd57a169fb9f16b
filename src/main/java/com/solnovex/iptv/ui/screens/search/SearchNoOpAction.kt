/*
 * An empty () -> Unit callback that does nothing when invoked.
 */
package com.solnovex.iptv.ui.screens.search

internal object SearchNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
