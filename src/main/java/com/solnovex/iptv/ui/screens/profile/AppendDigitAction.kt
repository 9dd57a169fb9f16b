/*
 * Turns a keypad digit press into a no-argument callback that passes the digit as text, along with
 * the PIN states, to appendDigit. It takes the same set of states as the clear, delete and confirm
 * actions.
 */
package com.solnovex.iptv.ui.screens.profile

internal class AppendDigitAction(
    private val num: Int,
    private val isSetup: Boolean,
    private val isConfirmingSetupState: androidx.compose.runtime.MutableState<Boolean>,
    private val confirmPinState: androidx.compose.runtime.MutableState<String>,
    private val pinInputState: androidx.compose.runtime.MutableState<String>,
    private val errorMessageState: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // num.toString() turns 7 into "7", and any Int is passed through as is, so -3 would become
        // "-3".
        appendDigit(
            isSetup = isSetup,
            isConfirmingSetup = isConfirmingSetupState,
            confirmPinState = confirmPinState,
            pinInputState = pinInputState,
            errorMessageState = errorMessageState,
            digit = num.toString()
        )
    }
}
