/*
 * Pop rules for NavigateTopLevel: Home stays on the stack, and popped screens save state for
 * restoreState.
 */
package com.solnovex.iptv.navigation

import androidx.navigation.PopUpToBuilder

internal object TopLevelPopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.saveState = true
    }
}
