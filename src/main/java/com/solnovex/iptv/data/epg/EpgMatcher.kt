package com.solnovex.iptv.data.epg

import com.solnovex.iptv.data.model.IptvChannel
import java.util.Locale

/** Matches playlist channels to the channels of a country pack by their name keys (EpgNames). */
object EpgMatcher {

    /** Name keys of a channel, fullest first, as the pack names file keys them. */
    fun channelKeys(channel: IptvChannel): List<String> =
        (listOf(EpgNames.channelKey(channel.name, withCountryPrefix = true)) +
            EpgNames.looseVariants(channel.name, withCountryPrefix = true))
            .filter { it.isNotBlank() }
            .distinct()

    /**
     * Channel id -> pack channel id for the channels of [channels] found in [packChannels]. A
     * channel whose country hint names another country than [code] is left out.
     */
    fun match(
        channels: List<IptvChannel>,
        packChannels: List<PackChannel>,
        code: String,
        hintOf: (IptvChannel) -> String?,
    ): Map<String, String> {
        val byId = packChannels.associateBy { it.id.trim().lowercase(Locale.US) }
        val byKey = HashMap<String, String>()
        packChannels.forEach { pack ->
            pack.names.forEach { name ->
                (listOf(EpgNames.channelKey(name)) + EpgNames.looseVariants(name))
                    .filter { it.isNotBlank() }
                    .forEach { byKey.putIfAbsent(it, pack.id) }
            }
        }
        val result = HashMap<String, String>()
        for (channel in channels) {
            val hint = hintOf(channel)
            if (hint != null && !hint.equals(code, ignoreCase = true)) continue
            val epgId = channel.epgId?.trim()?.lowercase(Locale.US)
            val packId = epgId?.let { byId[it]?.id } ?: channelKeys(channel).firstNotNullOfOrNull { byKey[it] }
            if (packId != null) result[channel.id] = packId
        }
        return result
    }
}
