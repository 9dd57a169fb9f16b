/*
 * Callback that does nothing; invoking it only returns Unit.
 */
package com.solnovex.iptv.ui.screens.vod

private object MobileVodGridNoop : () -> Unit {
    override fun invoke() = Unit
}
