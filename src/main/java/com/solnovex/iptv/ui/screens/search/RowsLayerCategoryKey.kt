/*
 * Keys each category row by the id of the category at that index.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.Category

internal class RowsLayerCategoryKey(
    private val categories: List<Category>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = categories[index].id
}
