/*
 * Turns a string-to-long map entry into "key,value" text, such as "a,7".
 */
package com.solnovex.iptv.data.repository

internal object DismissedEntryFormatter : (Map.Entry<String, Long>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, Long>): CharSequence {
        return entry.key + "," + entry.value
    }
}
