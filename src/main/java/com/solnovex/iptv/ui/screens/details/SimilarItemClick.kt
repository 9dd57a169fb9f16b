/*
 * Click callback that passes its fixed index to onSimilarClick.
 */
package com.solnovex.iptv.ui.screens.details

internal class SimilarItemClick(
    private val onSimilarClick: (Int) -> Unit,
    private val index: Int,
) : Function0<Unit> {
    override fun invoke() { onSimilarClick(index) }
}
