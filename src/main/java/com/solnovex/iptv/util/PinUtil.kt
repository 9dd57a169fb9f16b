package com.solnovex.iptv.util

object PinUtil {
    /** A PIN is exactly four digits. */
    fun isValidPin(pin: String): Boolean = pin.length == 4 && pin.all { it in '0'..'9' }
}
