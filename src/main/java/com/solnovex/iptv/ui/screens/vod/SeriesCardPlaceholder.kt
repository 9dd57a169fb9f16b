/*
 * Empty callback; invoking it does nothing and returns Unit.
 */
package com.solnovex.iptv.ui.screens.vod

private object SeriesCardPlaceholder : () -> Unit {
    override fun invoke() = Unit
}
