package com.solnovex.iptv.ui.screens.player

/** Atlama hedefinin aralık bitişinin ne kadar ötesine düşeceği. */
private const val AUTO_SKIP_END_GUARD_MS: Long = 500L

/** Otomatik atlanabilen aralık türleri. */
private val AUTO_SKIP_TYPES = setOf("intro", "op", "mixed-op", "recap")

/**
 * Konum [startMs, endMs) aralığındaysa atlama hedefi: bitişin hemen ötesi, böylece
 * konum aralıkta kalmaz. Aralık dışındaysa `null`.
 */
fun autoSkipTarget(startMs: Long, endMs: Long, positionMs: Long): Long? =
    if (startMs <= positionMs && positionMs < endMs) endMs + AUTO_SKIP_END_GUARD_MS else null

/** Tür (boşluk ve büyük/küçük harf yok sayılarak) otomatik atlanabilir mi. */
fun isAutoSkippable(type: String): Boolean = type.trim().lowercase() in AUTO_SKIP_TYPES
