package com.solnovex.iptv.data.repository

import android.content.Context
import android.util.Base64
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/GCM protection of the stored IPTV source URLs. The 256-bit key is made once and kept in the
 * app's private files; stored values carry [PREFIX] so plain values written before are still read.
 */
internal class IptvConfigCipher(context: Context) {
    private val keyFile = File(context.filesDir, "iptv_config.key")
    private val random = SecureRandom()

    @Volatile
    private var key: SecretKey? = null

    private fun key(): SecretKey = key ?: synchronized(this) {
        key ?: run {
            val bytes = keyFile.takeIf { it.isFile }?.readBytes()?.takeIf { it.size == 32 }
                ?: KeyGenerator.getInstance("AES").apply { init(256, random) }.generateKey().encoded
                    .also { keyFile.parentFile?.mkdirs(); keyFile.writeBytes(it) }
            SecretKeySpec(bytes, "AES").also { key = it }
        }
    }

    fun encrypt(value: String): String {
        val iv = ByteArray(12).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(128, iv))
        val sealed = iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        return PREFIX + Base64.encodeToString(sealed, Base64.NO_WRAP)
    }

    /** The plain text of a stored value; a value without [PREFIX] is returned as it is, one that fails to open as "". */
    fun decrypt(stored: String?): String {
        if (stored.isNullOrEmpty()) return ""
        if (!stored.startsWith(PREFIX)) return stored
        return runCatching {
            val sealed = Base64.decode(stored.removePrefix(PREFIX), Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, sealed, 0, 12))
            String(cipher.doFinal(sealed, 12, sealed.size - 12), Charsets.UTF_8)
        }.getOrDefault("")
    }

    private companion object {
        const val PREFIX = "enc1:"
    }
}
