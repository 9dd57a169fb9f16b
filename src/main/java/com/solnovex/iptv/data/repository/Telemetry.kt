package com.solnovex.iptv.data.repository

/** Global access point for emitting telemetry through the configured repository. */
object Telemetry {
    @Volatile
    var repository: TelemetryRepository? = null

    fun event(type: String, name: String, props: Map<String, Any?> = emptyMap()) {
        // Events are dropped until a repository is assigned.
        repository?.track(type, name, props)
    }

    fun screen(route: String?) {
        // Null or blank routes are not reported.
        if (!route.isNullOrBlank()) event("screen", route)
    }
}
