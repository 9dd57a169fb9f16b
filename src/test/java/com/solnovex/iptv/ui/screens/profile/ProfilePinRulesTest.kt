/*
 * Checks the PIN setup rules without a screen: plain mutable states stand in for the dialog,
 * appendDigit writes typed digits into them, and invoking the ConfirmPinAction built over the same
 * states acts as the OK press.
 */
package com.solnovex.iptv.ui.screens.profile

import androidx.compose.runtime.mutableStateOf
import com.solnovex.iptv.util.EnglishStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfilePinRulesTest {
    /** A short PIN never reaches the confirmation step; a fifth digit is not taken. */
    @Test
    fun setupRefusesShortPinAndKeepsFourDigits() {
        val confirming = mutableStateOf(false)
        val confirm = mutableStateOf("")
        val pin = mutableStateOf("")
        val error = mutableStateOf("")
        val ok = ConfirmPinAction(true, EnglishStrings, {}, confirming, confirm, pin, error)
        fun type(digits: String) = digits.forEach { appendDigit(true, confirming, confirm, pin, error, it.toString()) }

        type("123")
        ok()
        assertEquals(EnglishStrings.profilePinInvalid, error.value)
        assertFalse(confirming.value)

        // From "123", "4" completes the PIN and "5" is dropped, leaving "1234"; the earlier
        // invalid-PIN error now reads empty.
        type("45")
        assertEquals("1234", pin.value)
        assertEquals("", error.value)
        ok()
        assertTrue(confirming.value)
    }
}
