package com.solnovex.iptv.data.repository

/** Hız testinin hangi aşamada olduğu. */
enum class SpeedTestPhase { IDLE, INFO, LATENCY, DOWNLOAD, UPLOAD, PACKET_LOSS, DONE, FAILED }
