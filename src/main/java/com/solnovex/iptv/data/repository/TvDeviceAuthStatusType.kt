/*
 * Lists the four values a TvDeviceAuthStatus can carry in its status field.
 */
package com.solnovex.iptv.data.repository

enum class TvDeviceAuthStatusType {
    PENDING,
    APPROVED,
    EXPIRED,
    ERROR,
}
