package com.solnovex.iptv.data.model

/** How an addon is run: over its HTTP manifest, or as a Cloudstream plugin inside the app. */
enum class RuntimeKind { HTTP, CLOUDSTREAM }
