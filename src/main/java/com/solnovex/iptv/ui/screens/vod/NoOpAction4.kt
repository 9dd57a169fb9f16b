/*
 * An action that does nothing when called, for callbacks needing no handling.
 */
package com.solnovex.iptv.ui.screens.vod

internal object NoOpAction4 : () -> Unit {
    override fun invoke() = Unit
}
