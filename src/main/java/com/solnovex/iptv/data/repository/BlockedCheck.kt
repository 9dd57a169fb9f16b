/*
 * Carries a blocked verdict together with an optional reason, which defaults to null.
 */
package com.solnovex.iptv.data.repository

data class BlockedCheck(val blocked: Boolean, val reason: String? = null)
