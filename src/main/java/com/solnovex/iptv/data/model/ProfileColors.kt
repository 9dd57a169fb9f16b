package com.solnovex.iptv.data.model

/** Colours a new profile gets, picked by avatar id. */
object ProfileColors {
    /** ARGB values, the accents of the app themes. */
    val colors: List<Int> = listOf(
        0xFF549FE3.toInt(),
        0xFF5B8CFF.toInt(),
        0xFF2FD08A.toInt(),
        0xFFD9AE4F.toInt(),
        0xFFA78BFA.toInt(),
        0xFFE74C3C.toInt(),
    )
}
