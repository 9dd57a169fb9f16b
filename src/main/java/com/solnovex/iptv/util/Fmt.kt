package com.solnovex.iptv.util

import java.util.Locale

/** Display formats shared by the screens. */
object Fmt {
    /** A byte count in binary units with one decimal: 3145728 gives "3.0 MB". */
    fun bytes(bytes: Long): String {
        val units = listOf("B", "KB", "MB", "GB", "TB")
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.lastIndex) { value /= 1024; unit++ }
        return if (unit == 0) "$bytes B" else String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
