package com.solnovex.iptv.data.repository

import java.security.MessageDigest
import java.security.SecureRandom

/** The hidden-content PIN: its format, and the form it is stored in (never the PIN itself). */
object HiddenPin {
    private const val SALT_BYTES = 16

    /** Whether a stored value holds a PIN ("" and null mean none). */
    fun isSet(stored: String?): Boolean = !stored.isNullOrBlank()

    fun isValidFormat(pin: String): Boolean = pin.length == 4 && pin.all { it in '0'..'9' }

    /** The value to store for [pin]: a salted hash (hex, HexByteFormatter). */
    fun create(pin: String): String {
        val salt = ByteArray(SALT_BYTES).also { SecureRandom().nextBytes(it) }
        return salt.joinToString("", transform = HexByteFormatter) + ":" + hash(salt, pin)
    }

    fun verify(stored: String?, pin: String): Boolean {
        val parts = stored?.split(':')?.takeIf { it.size == 2 } ?: return false
        val salt = runCatching { parts[0].chunked(2).map { it.toInt(16).toByte() }.toByteArray() }.getOrNull()
            ?: return false
        return MessageDigest.isEqual(hash(salt, pin).toByteArray(), parts[1].toByteArray())
    }

    private fun hash(salt: ByteArray, pin: String): String =
        MessageDigest.getInstance("SHA-256").apply { update(salt); update(pin.toByteArray()) }
            .digest().joinToString("", transform = HexByteFormatter)
}
