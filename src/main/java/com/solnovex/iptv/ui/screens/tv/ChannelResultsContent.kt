/*
 * Turns a channel list into lazy-list rows: an instance is itself a LazyListScope function passed
 * as list content, emitting one full-width focusable card per channel whose click calls the given
 * callback with that channel.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.skin.rememberSolnovexCardShape

internal class ChannelResultsContent(
    private val results: List<IptvChannel>,
    private val onChannelSelected: (IptvChannel) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Rows are keyed by channel id so each card keeps its state and focus across list changes;
        // duplicate ids make the lazy list throw, so ids must be unique.
        scope.items(
            items = results,
            key = { channel -> channel.id }
        ) { channel ->
            SolnovexFocusableSurface(
                shape = rememberSolnovexCardShape(SolnovexSkin.radius.sm),
                color = SolnovexSkin.colors.surface,
                modifier = Modifier
                    .fillMaxWidth(),
                onClick = remember(onChannelSelected, channel) { { onChannelSelected(channel) } }
            ) {
                channelCardContent(channel)
            }
        }
    }
}
