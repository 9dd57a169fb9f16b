/*
 * Stateless no-op callback used as a single shared instance wherever an action is required.
 */
package com.solnovex.iptv.ui.screens.vod

private object TvVodGridEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
