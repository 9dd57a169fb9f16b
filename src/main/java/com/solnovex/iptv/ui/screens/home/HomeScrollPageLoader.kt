/*
 * Requests the next page for the focused category row from the view model, given a row index, item
 * index and sidebar flag. It does nothing when the sidebar has focus or when the row index falls
 * outside the latest display categories.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.runtime.State

import com.solnovex.iptv.data.model.Category

internal class HomeScrollPageLoader(
    private val viewModel: HomeViewModel,
    private val latestDisplayCategories: State<List<Category>>
) : suspend (Triple<Int, Int, Boolean>) -> Unit {
    override suspend fun invoke(request: Triple<Int, Int, Boolean>) {
        val (rowIndex, itemIndex, isSidebar) = request
        if (isSidebar) return
        val category = latestDisplayCategories.value.getOrNull(rowIndex) ?: return
        viewModel.maybeLoadNextPageForCategory(category.id, itemIndex)
    }
}
