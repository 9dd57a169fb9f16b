/*
 * Orders items, cast to IptvProgram, by ascending startUtcMillis; any other argument type fails
 * the cast.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.IptvProgram

class ParseXmlTvNowNextWithSaxComparator<T>: Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((a as IptvProgram).startUtcMillis, (b as IptvProgram).startUtcMillis)
    }
}
