package com.solnovex.iptv.data.model

/** Rules for replaying past guide programmes (catch-up). */
object IptvGuideHistory {

    /**
     * A programme that has started can be replayed when the provider marked it as kept, or, when
     * it says nothing, when the channel carries a catch-up mode or template.
     */
    fun canReplay(channel: IptvChannel, program: IptvProgram, nowMs: Long): Boolean {
        if (program.startUtcMillis >= nowMs) return false
        return program.catchupAvailable
            ?: (!channel.catchupType.isNullOrBlank() || !channel.catchupSource.isNullOrBlank())
    }
}
