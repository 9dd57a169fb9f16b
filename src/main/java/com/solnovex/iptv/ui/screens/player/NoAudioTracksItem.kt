/*
 * A composable list row that renders the noAudioTracks string from the given Strings as body text.
 * It uses the secondary text color and a 16dp inset on every side, and has no click or focus
 * handling of its own.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.Strings

internal class NoAudioTracksItem(
    private val strings: Strings,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = strings.noAudioTracks,
            modifier = Modifier.padding(16.dp),
            color = textSecondary,
            style = SolnovexTypography.body,
        )
    }
}
