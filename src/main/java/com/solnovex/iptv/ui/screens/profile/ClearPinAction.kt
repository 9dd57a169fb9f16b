/*
 * Empties whichever PIN entry is active and clears any error message.
 */
package com.solnovex.iptv.ui.screens.profile

internal class ClearPinAction(
    private val isSetup: Boolean,
    private val isConfirmingSetupState: androidx.compose.runtime.MutableState<Boolean>,
    private val confirmPinState: androidx.compose.runtime.MutableState<String>,
    private val pinInputState: androidx.compose.runtime.MutableState<String>,
    private val errorMessageState: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The confirm entry is active only in setup after the first entry was accepted. Otherwise
        // only the first entry is wiped and the other stays as it is.
        if (isSetup && isConfirmingSetupState.value) {
            confirmPinState.value = ""
        } else {
            pinInputState.value = ""
        }
        errorMessageState.value = ""
    }
}
