/*
 * Emits one circular cast card per cast member into a TV lazy list, highlighting only the card at
 * the focused cast index while the cast section has focus, and reports clicks by position.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.itemsIndexed
import com.solnovex.iptv.data.model.CastMember

internal fun TvLazyListScope.CastRowItems(
    cast: List<CastMember>,
    focusSectionForUi: FocusSection,
    castIndex: Int,
    onCastClick: (Int) -> Unit
) {
    // The key joins id, character and index, so a member listed twice still gets a distinct key.
    itemsIndexed(
        items = cast,
        key = { index, member -> "${member.id}_${member.character}_$index" }
    ) { index, member ->
        val isFocused = focusSectionForUi == FocusSection.CAST && index == castIndex
        CircularCastCard(member, isFocused) { 
            onCastClick(index) 
        }
    }
}
