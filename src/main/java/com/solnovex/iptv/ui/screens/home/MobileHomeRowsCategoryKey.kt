/*
 * Keys a category row by its id and ignores its position, so ids must differ per row.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category

internal object MobileHomeRowsCategoryKey : (Int, Category) -> Any {
    override fun invoke(
        index: Int,
        category: Category
    ): Any = category.id
}
