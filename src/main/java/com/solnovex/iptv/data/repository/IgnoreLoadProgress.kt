/*
 * A shared progress callback that discards every update it receives.
 */
package com.solnovex.iptv.data.repository

object IgnoreLoadProgress : (IptvLoadProgress) -> Unit {
        override fun invoke(it: IptvLoadProgress) = Unit
    }
