/*
 * Pairs one content category with the severity it is rated at.
 */
package com.solnovex.iptv.data.model

data class ParentalWarning(val category: ParentalCategory, val severity: ParentalSeverity)
