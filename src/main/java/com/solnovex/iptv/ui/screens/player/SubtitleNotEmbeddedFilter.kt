/*
 * Keeps only subtitles whose isEmbedded flag is false.
 */
package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.Subtitle

internal object SubtitleNotEmbeddedFilter : (Subtitle) -> Boolean {
    override fun invoke(it: Subtitle): Boolean = !it.isEmbedded
}
