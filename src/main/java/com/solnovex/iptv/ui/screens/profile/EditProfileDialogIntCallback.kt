/*
 * An Int callback whose invoke discards the value and has no effect.
 */
package com.solnovex.iptv.ui.screens.profile

private object EditProfileDialogIntCallback : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
