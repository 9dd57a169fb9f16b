/*
 * A singleton action for section items whose invoke does nothing and keeps no state.
 */
package com.solnovex.iptv.ui.screens.settings

private object NoOpSectionItemAction : () -> Unit {
    override fun invoke() {}
}
