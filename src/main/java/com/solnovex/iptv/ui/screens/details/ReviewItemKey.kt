package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.Review

// Maps an item index to the key produced from the index and its review.
internal class ReviewItemKey(
    private val key: (Int, Review) -> Any,
    private val items: List<Review>
) : (Int) -> Any {
    /**
     * The index must be below items.size, or get throws. The index is passed first, then the
     * review.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(index, items.get(index))
    }
}
