/*
 * Binds a click callback to one fixed index as a no-argument function.
 */
package com.solnovex.iptv.ui.screens.details

internal class SimilarClickLambda(
    private val onSimilarClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() = onSimilarClick(index)
}
