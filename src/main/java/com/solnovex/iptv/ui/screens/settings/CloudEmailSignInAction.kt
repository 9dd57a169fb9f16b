/*
 * Wraps a sign-in callback as a no-argument function that forwards each call.
 */
package com.solnovex.iptv.ui.screens.settings

private class CloudEmailSignInAction(
    private val onSignIn: () -> Unit,
) : () -> Unit {
    override fun invoke() { onSignIn() }
}
