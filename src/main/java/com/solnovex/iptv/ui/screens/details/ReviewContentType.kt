package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.Review

// All review items share the same (null) content type.
internal class ReviewContentType(
    private val items: List<Review>
) : (Int) -> Any? {
    /**
     * The lookup only bounds-checks index. An out-of-range index throws instead of returning null.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
