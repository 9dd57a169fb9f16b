/*
 * Stateless no-op callback; invoking it does nothing, and one shared instance serves all callers.
 */
package com.solnovex.iptv.ui.screens.vod

private object TvVodGridItemEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
