/*
 * Formats a category as "id:count", the same string CurrentSignatureTransform builds.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category

internal object MergedSignatureTransform : (Category) -> CharSequence {
    override fun invoke(category: Category): CharSequence = "${category.id}:${category.items.size}"
}
