package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.CastMember

/**
 * Content-type provider for the cast row; index must lie within items.
 */
internal class CastItemsContentType(
    private val items: List<CastMember>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Only bounds-checks the index; every item shares the null content type.
        items[index]
        return null
    }
}
