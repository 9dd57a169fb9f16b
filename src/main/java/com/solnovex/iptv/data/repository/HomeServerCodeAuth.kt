package com.solnovex.iptv.data.repository

/** A pending sign-in by short code. The user opens [verificationUrl] and enters [code]
 *  while the app polls every [intervalSec] seconds until [expiresInSec] runs out.
 *  [secret] / [pinId] are opaque handles passed back when polling; empty by default. */
data class HomeServerCodeAuth(
    val kind: HomeServerKind,
    val serverUrl: String,
    val code: String,
    val verificationUrl: String,
    val expiresInSec: Int,
    val intervalSec: Int,
    val secret: String = "",
    val pinId: String = "",
)
