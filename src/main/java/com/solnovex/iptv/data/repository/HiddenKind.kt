/*
 * Maps each hidden kind to its stored JSON code; unknown codes give null.
 */
package com.solnovex.iptv.data.repository

enum class HiddenKind(val code: String) {
    CATEGORY("cat"),
    ITEM("item");

    companion object {
        fun fromCode(code: String?): HiddenKind? =
            entries.firstOrNull { it.code == code }
    }
}
