/*
 * Pop-up rules for NavigateHome, under which popped screens keep no saved state for later restore.
 */
package com.solnovex.iptv.navigation

import androidx.navigation.PopUpToBuilder

internal object HomePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true // Remove Home from back stack
        popUpTo.saveState = false
    }
}
