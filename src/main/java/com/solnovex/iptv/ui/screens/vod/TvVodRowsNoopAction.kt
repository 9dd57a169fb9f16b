/*
 * Singleton no-op callback that gives the rows code one reusable empty action.
 */
package com.solnovex.iptv.ui.screens.vod

internal object TvVodRowsNoopAction : () -> Unit { override fun invoke() {} }
