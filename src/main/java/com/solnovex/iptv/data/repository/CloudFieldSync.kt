package com.solnovex.iptv.data.repository

import org.json.JSONObject

/**
 * Per-field cloud sync merge. Settings merge field-by-field by latest
 * `fieldUpdatedAt` timestamp, so editing one preference on Device A and
 * another on Device B no longer clobbers either.
 *
 * ### Wire format
 *
 * Cloud blobs store global settings as top-level keys and per-profile
 * overrides as `profileSettingsById[profileId][field]`. This object adds a
 * sibling `fieldUpdatedAt` map keyed by:
 *
 * - `g:<fieldName>`              for global settings
 * - `p:<profileId>:<fieldName>`  for per-profile settings
 *
 * Values are epoch-millis of the last local edit to that field. When two
 * devices disagree on a field's value, the entry with the larger timestamp
 * survives; the laggard's value is rewritten in place and its timestamp
 * inherited.
 *
 * ### Detecting edits
 *
 * Comparing the serialized JSON value to a stored baseline detects
 * last-pushed-value changes and promotes the timestamp to
 * `maxOf(now, lastTs + 1)` to win the next merge without losing
 * forward-monotonic ordering.
 */
internal object CloudFieldSync {

    const val FIELD_TS_KEY = "fieldUpdatedAt"

    /** Top-level (non-profile) settings keys we track. */
    val globalKeys = listOf(
        "appLanguage",
        "accentColor",
        "oledBlackBackground",
        "skipProfileSelection",
        "themeId",
        "themeTextColor",
        "themeFont",
        "themeFontScale",
        "subtitleRemoveHearingImpaired",
        "hiddenContent",
        "hiddenPin",
    )

    /** All field keys present in a cloud-shaped JSON blob. */
    fun mergeKeysOf(root: JSONObject): List<String> {
        val keys = mutableListOf<String>()
        for (g in globalKeys) {
            // Keys holding JSON null are left out, matching fieldValue, which reports them as
            // null.
            if (root.has(g) && !root.isNull(g)) keys += "g:$g"
        }
        root.optJSONObject("profileSettingsById")?.let { ps ->
            for (profileId in ps.keys()) {
                val p = ps.optJSONObject(profileId) ?: continue
                for (f in p.keys()) {
                    if (!p.isNull(f)) keys += "p:$profileId:$f"
                }
            }
        }
        return keys
    }

    /** Read a field's current value (any JSON-compatible type). */
    fun fieldValue(root: JSONObject, key: String): Any? {
        if (key.startsWith("g:")) {
            val f = key.substring(2)
            return if (root.has(f) && !root.isNull(f)) root.get(f) else null
        }
        // "p:<profileId>:<field>" — the first ':' after the prefix separates
        // the profile id from the field name.
        val rest = key.substring(2)
        // Profile ids must not contain ':', since the split is at the first one; field names may.
        val profileId = rest.substringBefore(':')
        val field = rest.substringAfter(':')
        val ps = root.optJSONObject("profileSettingsById") ?: return null
        val p = ps.optJSONObject(profileId) ?: return null
        return if (p.has(field) && !p.isNull(field)) p.get(field) else null
    }

    /** Write a field, creating the profile containers when missing. */
    fun setFieldValue(root: JSONObject, key: String, value: Any) {
        if (key.startsWith("g:")) {
            root.put(key.substring(2), value)
            return
        }
        val rest = key.substring(2)
        val profileId = rest.substringBefore(':')
        val field = rest.substringAfter(':')
        // Missing containers are created, so a value won from other lands even when base lacked
        // that profile.
        val ps = root.optJSONObject("profileSettingsById")
            ?: JSONObject().also { root.put("profileSettingsById", it) }
        val p = ps.optJSONObject(profileId)
            ?: JSONObject().also { ps.put(profileId, it) }
        p.put(field, value)
    }

    /**
     * Compare [local]'s per-field values to the [baseline] (last-pushed
     * snapshot). Any field whose serialized value differs gets its
     * timestamp promoted to `max(now, lastTs + 1)` and its new value
     * committed to the baseline. Mutates [timestamps] + [baseline] in
     * place. Returns `true` if anything changed.
     */
    fun stamp(local: JSONObject, timestamps: JSONObject, baseline: JSONObject, now: Long): Boolean {
        var changed = false
        for (key in mergeKeysOf(local)) {
            // Null or absent values are skipped, so clearing a field never changes its baseline or
            // timestamp.
            val raw = fieldValue(local, key) ?: continue
            val serialized = raw.toString()
            // A first-seen field gets no timestamp, so merge counts it as 0 and it loses to any
            // stamped value from another device.
            if (!baseline.has(key)) {
                // First time we've seen this field; record value without
                // bumping the timestamp.
                baseline.put(key, serialized)
                changed = true
            } else if (baseline.optString(key) != serialized) {
                baseline.put(key, serialized)
                val lastTs = timestamps.optLong(key, 0L)
                // Keeps timestamps rising even when the clock runs behind: now 1000 with lastTs
                // 1500 stores 1501.
                timestamps.put(key, maxOf(now, lastTs + 1))
                changed = true
            }
        }
        return changed
    }

    /**
     * Build a baseline snapshot (field key to serialized value) from a
     * cloud JSON.
     */
    fun baselineOf(root: JSONObject): JSONObject {
        val baseline = JSONObject()
        for (key in mergeKeysOf(root)) {
            // Stored as toString() so entries compare equal to the serialized values stamp checks
            // against.
            fieldValue(root, key)?.let { baseline.put(key, it.toString()) }
        }
        return baseline
    }

    /**
     * Merge two cloud-shaped JSONs by per-field timestamp.
     *
     * Returns a new JSON; base is untouched. The returned object's
     * `fieldUpdatedAt` block reflects the union of both inputs.
     * [MergeResult.otherWonKeys] lists field keys where `other`'s value
     * beat `base`'s.
     */
    fun merge(base: JSONObject, other: JSONObject): MergeResult {
        // Round-trips through a string to get a deep copy, so writes into merged never reach base.
        val merged = JSONObject(base.toString())
        val baseTs = base.optJSONObject(FIELD_TS_KEY) ?: JSONObject()
        val otherTs = other.optJSONObject(FIELD_TS_KEY) ?: JSONObject()
        // Starts from base's timestamps, so base entries for keys outside both field lists are
        // kept.
        val mergedTs = JSONObject(baseTs.toString())

        val otherWon = linkedSetOf<String>()
        val allKeys = linkedSetOf<String>().apply {
            addAll(mergeKeysOf(base))
            addAll(mergeKeysOf(other))
        }
        for (key in allKeys) {
            val bT = baseTs.optLong(key, 0L)
            val oT = otherTs.optLong(key, 0L)
            // Strictly greater: on a tie, or when neither side has a timestamp (both read as 0),
            // base's value stays, unless base has no value and no timestamp for the field.
            if (oT > bT || (bT == 0L && fieldValue(base, key) == null)) {
                // If other has the newer timestamp but no non-null value, the field is skipped,
                // leaving base's value and timestamp as they were.
                val v = fieldValue(other, key) ?: continue
                setFieldValue(merged, key, v)
                mergedTs.put(key, oT)
                otherWon += key
            } else if (bT > 0L) {
                mergedTs.put(key, bT)
            }
            // Otherwise merged already has base's value for the field.
        }
        merged.put(FIELD_TS_KEY, mergedTs)
        return MergeResult(merged, otherWon)
    }

    data class MergeResult(
        val json: JSONObject,
        val otherWonKeys: Set<String>,
    )
}
