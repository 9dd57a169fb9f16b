package com.solnovex.iptv.util

/** Coarse user-facing failure category: decides whether and how to retry. */
enum class PlaybackErrorKind(val code: String?, val retryable: Boolean) {
    /** 400/403 and other 4xx from 405 up, or a permission/cleartext failure. */
    BLOCKED("A10", false),

    /** 401/410: the URL/credentials expired. */
    EXPIRED("A11", false),

    /** 404 / file not found: the channel no longer exists. */
    REMOVED("A12", false),

    /** 429: rate-limited. */
    RATE_LIMITED("A13", true),

    /** 5xx / bad HTTP status: server-side fault. */
    SERVER("A14", true),

    /** Timeouts and connection failures. */
    NETWORK("A15", true),

    /** Manifest/container/codec mismatch or decoder setup failure. */
    UNSUPPORTED("A16", false),

    /** The audio track failed. */
    AUDIO(null, false),

    /** Anything unclassified. */
    UNKNOWN(null, true),
}
