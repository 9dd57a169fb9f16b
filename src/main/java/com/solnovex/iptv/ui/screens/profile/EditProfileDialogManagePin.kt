package com.solnovex.iptv.ui.screens.profile

/**
 * Forwards each call to onManagePin exactly once, adding nothing else.
 */
private class EditProfileDialogManagePin(private val onManagePin: () -> Unit) : () -> Unit {
    override fun invoke() {
        onManagePin()
    }
}
