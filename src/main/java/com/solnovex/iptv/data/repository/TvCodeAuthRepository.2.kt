package com.solnovex.iptv.data.repository

/** Display-friendly form of the verification URL. */
fun tvCodeDisplayUrl(verificationUrl: String): String =
    TvCodeAuthParser.displayUrl(verificationUrl)
