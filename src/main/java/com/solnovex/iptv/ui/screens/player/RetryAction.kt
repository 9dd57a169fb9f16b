/*
 * No-argument callback that forwards each invocation to the view model's retry.
 */
package com.solnovex.iptv.ui.screens.player

internal class RetryAction(private val viewModel: PlayerViewModel) : () -> Unit {
    override fun invoke() = viewModel.retry()
}
