/*
 * Turns a category into "id:count", e.g. id news with 12 items gives "news:12".
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category

internal object CurrentSignatureTransform : (Category) -> CharSequence {
    override fun invoke(category: Category): CharSequence = "${category.id}:${category.items.size}"
}
