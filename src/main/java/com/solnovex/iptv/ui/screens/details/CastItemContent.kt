/*
 * Renders one cast entry of a lazy list as a CircularCastCard for the member at the given index,
 * and reports clicks as that index to onCastClick.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.solnovex.iptv.data.model.CastMember

internal class CastItemContent(
    private val items: List<CastMember>,
    private val onCastClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val person = items[index]
        // The click lambda is remembered until onCastClick or index changes.
        CircularCastCard(
            cast = person,
            false,
            onClick = remember(onCastClick, index) { { onCastClick(index) } },
        )
    }
}
