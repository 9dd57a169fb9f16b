/*
 * Gives a subtitle configuration's id, or its URI string when the id is null.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.media3.common.MediaItem.SubtitleConfiguration

private object SubtitleIdSelector : (SubtitleConfiguration) -> String {
    override fun invoke(it: SubtitleConfiguration): String = it.id ?: it.uri.toString()
}
