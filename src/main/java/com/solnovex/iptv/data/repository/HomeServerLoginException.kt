package com.solnovex.iptv.data.repository

/** A home server login that failed with the given HTTP [statusCode]. */
class HomeServerLoginException(val failure: HomeServerLoginFailure?, val statusCode: Int) :
    IllegalStateException("HTTP $statusCode")
