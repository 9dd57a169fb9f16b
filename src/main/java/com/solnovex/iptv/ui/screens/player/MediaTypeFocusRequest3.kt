/*
 * When invoked, moves focus to one of two buttons chosen by media type: the next-episode button
 * for TV, otherwise the aspect button.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.ui.focus.FocusRequester
import com.solnovex.iptv.data.model.MediaType

internal class MediaTypeFocusRequest3(
    private val mediaType: MediaType,
    private val nextEpisodeButtonFocusRequester: FocusRequester,
    private val aspectButtonFocusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        // Only TV content shows the next-episode button.
        (if (mediaType == MediaType.TV) {
            nextEpisodeButtonFocusRequester
        } else {
            // Every non-TV media type falls through to here, whatever its value.
            aspectButtonFocusRequester
        }).requestFocus()
    }
}
