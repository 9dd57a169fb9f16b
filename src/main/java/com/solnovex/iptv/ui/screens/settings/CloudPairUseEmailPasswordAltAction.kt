/*
 * Wraps a use-email-password callback as a no-argument function that forwards each call.
 */
package com.solnovex.iptv.ui.screens.settings

private class CloudPairUseEmailPasswordAltAction(
    private val onUseEmailPassword: () -> Unit,
) : () -> Unit {
    override fun invoke() { onUseEmailPassword() }
}
