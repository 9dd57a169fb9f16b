/*
 * isTail is true for any span other than ten years, such as 2020–2024.
 */
package com.solnovex.iptv.ui.screens.search

data class Decade(val start: Int, val end: Int) {

    val isTail: Boolean
        get() = (end - start) != 9
}
