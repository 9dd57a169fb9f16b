package com.solnovex.iptv.data.model

/** A stream with only the fields a rule reads; the rest left empty. */
internal fun stream(
    quality: String = "",
    source: String = "",
    addonId: String = "a",
    addonName: String = "Addon",
    size: String? = null,
    url: String? = null,
    infoHash: String? = null,
    filename: String? = null,
    cached: Boolean? = null,
    videoSize: Long? = null,
    sizeBytes: Long? = null,
) = StreamSource(
    source = source, addonName = addonName, addonId = addonId, quality = quality, size = size,
    sizeBytes = sizeBytes, url = url, infoHash = infoHash,
    behaviorHints = StreamBehaviorHints(filename = filename, videoSize = videoSize, cached = cached),
)
