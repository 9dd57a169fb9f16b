/*
 * Records whether a cloud import changed anything and whether its source changed.
 */
package com.solnovex.iptv.data.repository

data class IptvCloudImportResult(
    val changed: Boolean,
    val sourceChanged: Boolean
)
