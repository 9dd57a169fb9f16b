/*
 * Toggles casting: while casting it disconnects through the cast manager, otherwise it shows the
 * cast chooser.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableState
import com.solnovex.iptv.cast.CastManager

internal class CastToggleAction(
    private val isCasting: Boolean,
    private val castManager: CastManager,
    private val showCastChooser: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The casting flag is captured at construction, so it is not re-read on each invocation.
        if (isCasting) castManager.disconnect()
        else showCastChooser.value = true
    }
}
