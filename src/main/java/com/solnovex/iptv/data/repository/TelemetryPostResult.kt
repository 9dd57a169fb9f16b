/*
 * Four singleton outcomes of a telemetry post; being sealed, a when can cover them exhaustively.
 */
package com.solnovex.iptv.data.repository

sealed interface TelemetryPostResult {
    data object Delivered : TelemetryPostResult
    data object Retry : TelemetryPostResult
    data object Disabled : TelemetryPostResult
    data object Rejected : TelemetryPostResult
}
