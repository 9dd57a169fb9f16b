package com.solnovex.iptv.data.repository

enum class IptvSourceState {
    /** Reachable; for Xtream, authenticated and not past expiry. */
    ACTIVE,
    /** Authenticated but past its paid/trial expiry, or status "Expired". */
    EXPIRED,
    /** Account suspended/disabled (Xtream status "Disabled"/"Suspend"). */
    DISABLED,
    /** Provider refused the credentials (Xtream auth=0). */
    INVALID,
    /** No usable answer — transport failure, timeout or HTTP error. */
    UNREACHABLE,
    /** Reachable but not classifiable (no account block, unrecognized status). */
    UNKNOWN,
}
