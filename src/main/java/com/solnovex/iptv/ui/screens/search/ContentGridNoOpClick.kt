/*
 * Callback that does nothing, passed to grid cards as their focus handler.
 */
package com.solnovex.iptv.ui.screens.search

internal object ContentGridNoOpClick : Function0<Unit> {
    override fun invoke() {
    }
}
