/*
 * A no-argument callback for the zero key that passes a fixed "0" and the PIN states to
 * appendDigit, so the zero button needs no number parameter.
 */
package com.solnovex.iptv.ui.screens.profile

internal class AppendZeroAction(
    private val isSetup: Boolean,
    private val isConfirmingSetupState: androidx.compose.runtime.MutableState<Boolean>,
    private val confirmPinState: androidx.compose.runtime.MutableState<String>,
    private val pinInputState: androidx.compose.runtime.MutableState<String>,
    private val errorMessageState: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Unlike AppendDigitAction, the digit here is a constant and not a converted Int.
        appendDigit(
            isSetup = isSetup,
            isConfirmingSetup = isConfirmingSetupState,
            confirmPinState = confirmPinState,
            pinInputState = pinInputState,
            errorMessageState = errorMessageState,
            digit = "0"
        )
    }
}
