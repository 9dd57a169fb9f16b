/*
 * Supplies the lazy row's item content for a person's known-for entries, marking at most one card
 * as focused.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.itemsIndexed

import com.solnovex.iptv.data.model.PersonDetails

/** Row content for the person's "known for" list; the focused entry is highlighted. */
internal class KnownForRowContent(
    private val person: PersonDetails,
    private val focusedKnownForIndex: MutableIntState
) : (TvLazyListScope) -> Unit {
    override fun invoke(scope: TvLazyListScope) {
        // Each item compares its own index with the shared state's value, so only the card at that
        // index is highlighted; a negative or too-large value highlights none.
        scope.itemsIndexed(person.knownFor) { index, item ->
            HorizontalKnownForCard(
                item,
                index == focusedKnownForIndex.intValue
            )
        }
    }
}
