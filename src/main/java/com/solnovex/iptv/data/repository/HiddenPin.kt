package com.solnovex.iptv.data.repository

/** The hidden-content PIN: its format, and the form it is stored in (never the PIN itself). */
object HiddenPin {
    /** Whether a stored value holds a PIN ("" and null mean none). */
    fun isSet(stored: String?): Boolean =
        TODO("HiddenPin.isSet: stored value present and not blank")

    fun isValidFormat(pin: String): Boolean =
        TODO("HiddenPin.isValidFormat: 4 digits")

    /** The value to store for [pin]: a salted hash (hex, HexByteFormatter). */
    fun create(pin: String): String =
        TODO("HiddenPin.create: random salt + SHA-256 of salt and pin, stored as salt:hash in hex")

    fun verify(stored: String?, pin: String): Boolean =
        TODO("HiddenPin.verify: hash pin with the stored salt and compare to the stored hash")
}
