/*
 * Every row shares one content type, so the lazy list can reuse row compositions.
 */
package com.solnovex.iptv.ui.screens.vod

internal object TvVodRowsTypeKey : (Int) -> Any { override fun invoke(index: Int): Any = "series_row" }
