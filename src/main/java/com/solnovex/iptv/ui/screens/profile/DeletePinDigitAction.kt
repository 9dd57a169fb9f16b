/*
 * Removes the last digit from the active PIN entry and clears any error message. The active entry
 * is chosen as in the clear and confirm actions.
 */
package com.solnovex.iptv.ui.screens.profile

internal class DeletePinDigitAction(
    private val isSetup: Boolean,
    private val isConfirmingSetupState: androidx.compose.runtime.MutableState<Boolean>,
    private val confirmPinState: androidx.compose.runtime.MutableState<String>,
    private val pinInputState: androidx.compose.runtime.MutableState<String>,
    private val errorMessageState: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val targetPin = if (isSetup && isConfirmingSetupState.value) confirmPinState.value else pinInputState.value
        // On an empty entry nothing is removed, but the error is still cleared below.
        if (targetPin.isNotEmpty()) {
            // For example, "1234" becomes "123".
            val newPin = targetPin.dropLast(1)
            // The same condition is checked again so the shorter PIN goes back to the entry it was
            // read from.
            if (isSetup && isConfirmingSetupState.value) {
                confirmPinState.value = newPin
            } else {
                pinInputState.value = newPin
            }
        }
        errorMessageState.value = ""
    }
}
