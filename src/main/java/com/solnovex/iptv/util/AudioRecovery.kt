package com.solnovex.iptv.util

/**
 * Fixed-gain stereo mix coefficients for a multi-channel source.
 *
 * The result holds two entries (left, right gain) per source channel.
 * Front channels go to their own side, centre and surround channels are
 * mixed in at -3 dB and LFE is dropped. The coefficients are scaled so that
 * no output channel sums to more than 1.0.
 *
 * Returns null for channel counts without a known mapping.
 */
fun stereoDownmixCoefficients(channelCount: Int): FloatArray? {
    // Row index is the source channel index, so each mapping's length must equal channelCount.
    val mapping: Array<FloatArray> = when (channelCount) {
        3 -> arrayOf(L, R, C)
        4 -> arrayOf(L, R, SL, SR)
        5 -> arrayOf(L, R, C, SL, SR)
        6 -> arrayOf(L, R, C, LFE, SL, SR)
        // The seventh channel is mixed like a second centre.
        7 -> arrayOf(L, R, C, LFE, SL, SR, C)
        8 -> arrayOf(L, R, C, LFE, SL, SR, SL, SR)
        else -> return null
    }
    // Normalise so the worst case (all sources fully loud, constructively
    // phased) sums to at most 1.0 per output channel.
    val maxL = mapping.sumOf { it[0].toDouble() }.toFloat()
    val maxR = mapping.sumOf { it[1].toDouble() }.toFloat()
    // The 1f floor stops gain from ever rising above unity. For 6 channels each side sums to 1 +
    // 0.7071 + 0.7071 = 2.4142, so norm ≈ 0.4142.
    val norm = 1f / maxOf(maxL, maxR, 1f)

    val out = FloatArray(channelCount * 2)
    for (i in 0 until channelCount * 2) {
        // Interleaved: out[2*ch] is the left gain and out[2*ch+1] the right gain for source
        // channel ch.
        out[i] = mapping[i / 2][i % 2] * norm
    }
    return out
}

private const val CENTER = 0.7071f // -3 dB

private val L = floatArrayOf(1f, 0f)
private val R = floatArrayOf(0f, 1f)
private val C = floatArrayOf(CENTER, CENTER)
private val LFE = floatArrayOf(0f, 0f) // dropped
private val SL = floatArrayOf(CENTER, 0f)
private val SR = floatArrayOf(0f, CENTER)
