/*
 * Enumerates the seven stages of a loading process, from waiting through done.
 */
package com.solnovex.iptv.data.repository

/**
 * Yükleme sürecinin aşaması.
 */
enum class LoadStage {
    WAITING, CONNECTING, DOWNLOADING, PARSING, CACHING, MATCHING, DONE
}
