/*
 * Wraps a create-account callback as a no-argument function that forwards each call.
 */
package com.solnovex.iptv.ui.screens.settings

private class CloudEmailCreateAccountAction(
    private val onCreateAccount: () -> Unit,
) : () -> Unit {
    override fun invoke() { onCreateAccount() }
}
