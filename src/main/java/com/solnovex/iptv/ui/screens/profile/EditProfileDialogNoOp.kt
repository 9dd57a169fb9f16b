/*
 * A shared no-argument callback whose invocation does nothing at all.
 */
package com.solnovex.iptv.ui.screens.profile

internal object EditProfileDialogNoOp : () -> Unit {
    override fun invoke() {}
}
