/*
 * ALL skips the HDR check, while ONLY_HDR and NO_HDR keep or drop HDR streams.
 */
package com.solnovex.iptv.data.model

enum class StreamHdrFilter { ALL, ONLY_HDR, NO_HDR }
