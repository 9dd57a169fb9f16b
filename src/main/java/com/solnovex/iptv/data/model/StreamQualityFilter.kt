/*
 * Each tier is an inclusive quality-score range, and UHD accepts any score of 4 or higher.
 */
package com.solnovex.iptv.data.model

enum class StreamQualityFilter(
    val minScore: Int,
    val maxScore: Int,
) {
    ALL(0, Int.MAX_VALUE),
    UHD(4, Int.MAX_VALUE),
    FHD(3, 3),
    HD(2, 2),
    SD(0, 1),
}
