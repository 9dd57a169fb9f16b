/*
 * Empty callback that the mobile grid card receives as its focus handler, so focus changes do
 * nothing.
 */
package com.solnovex.iptv.ui.screens.vod

internal object MobileVodGridCardPlaceholder : () -> Unit {
    override fun invoke() = Unit
}
