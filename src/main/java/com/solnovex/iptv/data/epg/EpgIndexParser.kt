package com.solnovex.iptv.data.epg

import java.time.OffsetDateTime
import java.util.LinkedHashMap
import org.json.JSONObject

/**
 * Parsing of the published index and names files.
 *
 * Unknown schemas are rejected outright, and malformed input gives null (or
 * an empty map).
 */
object EpgIndexParser {

    private fun parseRef(obj: JSONObject?): EpgFileRef? {
        if (obj == null) return null
        // The file name comes from the network: a `..` in it is rejected.
        val file = obj.optString("file").takeIf { it.isNotBlank() && ".." !in it } ?: return null
        // Any 64-character value is accepted and lowercased, so digests compare regardless of
        // case.
        val sha = obj.optString("sha256").takeIf { it.length == 64 }?.lowercase() ?: return null
        // A missing bytes field gives 0, which costs nothing against the auto-pick budget. The
        // channel count falls back to "keys".
        return EpgFileRef(
            file = file,
            bytes = obj.optLong("bytes", 0),
            sha256 = sha,
            channels = obj.optInt("channels", obj.optInt("keys", 0)),
        )
    }

    fun parse(text: String): EpgIndex? {
        val root = runCatching { JSONObject(text) }.getOrNull() ?: return null
        if (root.optInt("schema", 0) != 1) return null
        val countries = root.optJSONObject("countries") ?: return null
        // Insertion order keeps the countries in the order the index lists them.
        val packs = LinkedHashMap<String, EpgFileRef>()
        for (iso2 in countries.keys()) {
            val ref = parseRef(countries.optJSONObject(iso2)) ?: continue
            // Keys are uppercased, so of two entries differing only in case the later one wins.
            packs[iso2.uppercase()] = ref
        }
        // An index with no usable pack is treated as unparsable.
        if (packs.isEmpty()) return null
        return EpgIndex(
            version = root.optString("version"),
            generatedAtMillis = runCatching {
                // A missing or unparsable timestamp becomes 0 rather than rejecting the index.
                OffsetDateTime.parse(root.optString("generatedAt")).toInstant().toEpochMilli()
            }.getOrDefault(0L),
            countries = packs,
            names = parseRef(root.optJSONObject("names")),
        )
    }

    /** key -> candidate countries, most likely first; empty when the keys object is missing or malformed. */
    fun parseNames(text: String): Map<String, List<String>> {
        val keys = runCatching { JSONObject(text).optJSONObject("keys") }.getOrNull() ?: return emptyMap()
        val out = HashMap<String, List<String>>(keys.length() * 2)
        for (key in keys.keys()) {
            val countries = keys.optString(key)
                .split(',')
                .map { it.trim().uppercase() }
                .filter { it.isNotEmpty() }
            // Keys whose value yields no country are left out.
            if (countries.isNotEmpty()) out[key] = countries
        }
        return out
    }
}
