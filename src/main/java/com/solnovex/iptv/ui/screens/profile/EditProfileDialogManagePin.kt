/*
 * Wraps a no-argument action so invoking this object runs it.
 */
package com.solnovex.iptv.ui.screens.profile

internal class EditProfileDialogManagePin(private val onManagePin: () -> Unit) : () -> Unit {
    override fun invoke() {
        onManagePin()
    }
}
