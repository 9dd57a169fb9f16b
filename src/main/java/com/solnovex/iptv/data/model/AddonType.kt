package com.solnovex.iptv.data.model

/** What an installed addon serves. */
enum class AddonType { STREAM, SUBTITLE }
