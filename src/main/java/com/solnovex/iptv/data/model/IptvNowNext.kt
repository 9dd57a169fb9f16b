package com.solnovex.iptv.data.model

/** Guide slice of one channel: what runs now, next and later, plus nearby lists. */
data class IptvNowNext(
    val now: IptvProgram? = null,
    val next: IptvProgram? = null,
    val later: IptvProgram? = null,
    val upcoming: List<IptvProgram> = emptyList(),
    val recent: List<IptvProgram> = emptyList(),
)
