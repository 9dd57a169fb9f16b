/*
 * Recording happens only when the user enabled it and the server has not disabled it; crash
 * sending checks only the user flag.
 */
package com.solnovex.iptv.data.repository

object TelemetryPolicy {
    fun shouldRecord(userEnabled: Boolean, serverDisabled: Boolean): Boolean {
        return userEnabled && !serverDisabled
    }

    fun shouldSendCrash(userEnabled: Boolean): Boolean = userEnabled
}
