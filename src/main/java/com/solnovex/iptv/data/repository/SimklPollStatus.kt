package com.solnovex.iptv.data.repository

/** Simkl token poll durumu. */
enum class SimklPollStatus { AUTHORIZED, PENDING, SLOW_DOWN, EXPIRED, FAILED }
