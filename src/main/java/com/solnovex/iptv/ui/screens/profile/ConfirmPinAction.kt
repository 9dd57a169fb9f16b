/*
 * Handles the confirm key by checking the active entry with PinUtil. In setup it moves from the
 * first entry to the confirm step and then compares the two entries. Outside setup it reports the
 * PIN straight to onPinConfirmed. Failures are shown as localized text in errorMessageState.
 */
package com.solnovex.iptv.ui.screens.profile

import com.solnovex.iptv.util.PinUtil
import com.solnovex.iptv.util.Strings

internal class ConfirmPinAction(
    private val isSetup: Boolean,
    private val strings: Strings,
    private val onPinConfirmed: (String) -> Unit,
    private val isConfirmingSetupState: androidx.compose.runtime.MutableState<Boolean>,
    private val confirmPinState: androidx.compose.runtime.MutableState<String>,
    private val pinInputState: androidx.compose.runtime.MutableState<String>,
    private val errorMessageState: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The active entry is chosen the same way as in the clear and delete actions.
        val finalPin = if (isSetup && isConfirmingSetupState.value) confirmPinState.value else pinInputState.value
        // An invalid PIN stops here with an error and leaves the current step unchanged.
        if (!PinUtil.isValidPin(finalPin)) {
            errorMessageState.value = strings.profilePinInvalid
            return
        }
        // In setup mode the PIN is entered twice and both entries must match
        if (isSetup) {
            if (!isConfirmingSetupState.value) {
                // A valid first entry only switches to the confirm step, and nothing is reported
                // yet.
                isConfirmingSetupState.value = true
            } else {
                // On a mismatch the confirm entry is cleared and the flow goes back to the first
                // step, but pinInputState keeps its digits.
                if (pinInputState.value != confirmPinState.value) {
                    errorMessageState.value = strings.profilePinMismatch
                    confirmPinState.value = ""
                    isConfirmingSetupState.value = false
                } else {
                    // Here both entries are equal, so the first one is reported.
                    onPinConfirmed(pinInputState.value)
                }
            }
        } else {
            onPinConfirmed(finalPin)
        }
    }
}
