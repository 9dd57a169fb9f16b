// Stand-in for the Cloudstream3 plugin API's ExtractorLink (package renamed as the app imports it;
// not served by any registry): only the fields the app reads from a resolved link.
package com.elvarex.cloudstream3.utils

/** One playable link a Cloudstream extractor found. */
open class ExtractorLink(
    val source: String,
    val name: String,
    val url: String,
    val quality: Int,
    /** Request headers the link needs (Referer and the like). */
    val allHeaders: Map<String, String> = emptyMap(),
)
