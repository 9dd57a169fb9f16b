/*
 * Holds the account's hidden entries as an immutable list and answers whether a title or category
 * is hidden within a scope. plus, minus and toggle return new copies, and each copy builds its own
 * lazy per-scope lookup sets on first query. Lookups compare normalized keys, so case and extra
 * whitespace are ignored. Items can also match by a positive TMDB id. decode and encode convert to
 * and from a compact JSON object with short field names.
 */
package com.solnovex.iptv.data.repository

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Account-wide hidden content model.
 *
 * Supports both item hiding (a single title, optionally matched by TMDB id)
 * and category hiding (a whole playlist category), grouped per scope.
 */
data class HiddenContent(
    val entries: List<HiddenEntry> = emptyList()
) {
    /**
     * These are per-scope sets of normalized category keys, built once per instance on first
     * lookup.
     */
    private val categoryKeys by lazy {
        entries.filter { it.kind == HiddenKind.CATEGORY }
            .groupBy { it.scope }
            .mapValues { (_, values) -> values.mapTo(HashSet()) { it.key } }
    }

    private val itemKeys by lazy {
        entries.filter { it.kind == HiddenKind.ITEM }
            .groupBy { it.scope }
            .mapValues { (_, values) -> values.mapTo(HashSet()) { it.key } }
    }

    /**
     * Only positive ids are indexed, so an id of zero or below never matches here.
     */
    private val itemTmdbIds by lazy {
        entries.filter { it.kind == HiddenKind.ITEM && (it.tmdbId ?: 0) > 0 }
            .groupBy { it.scope }
            .mapValues { (_, values) -> values.mapNotNullTo(HashSet()) { it.tmdbId } }
    }

    fun isEmpty(): Boolean = entries.isEmpty()
    /**
     * Equality is by id, so entries differing only in case, spacing, tmdbId or addedAt count as
     * the same.
     */
    fun contains(entry: HiddenEntry): Boolean = entries.any { it.id == entry.id }
    fun hasAny(scope: HiddenScope): Boolean = entries.any { it.scope == scope }

    fun categoryNames(scope: HiddenScope): List<String> =
        entries.filter { it.scope == scope && it.kind == HiddenKind.CATEGORY }
            .map { it.name }

    operator fun plus(entry: HiddenEntry): HiddenContent {
        // Blank names are rejected, and a duplicate id leaves the existing entry unchanged, along
        // with its tmdbId and addedAt.
        if (entry.name.isBlank() || contains(entry)) return this
        return copy(entries = entries + entry)
    }

    operator fun minus(entryId: String): HiddenContent {
        val next = entries.filterNot { it.id == entryId }
        // Returns the same instance when no entry had that id.
        return if (next.size == entries.size) this else copy(entries = next)
    }

    fun toggle(entry: HiddenEntry): HiddenContent =
        if (contains(entry)) minus(entry.id) else plus(entry)

    fun isHidden(
        scope: HiddenScope,
        name: String?,
        category: String?,
        tmdbId: Int? = null
    ): Boolean = isItemHidden(scope, name, tmdbId) || isCategoryHidden(scope, category)

    fun isItemHidden(scope: HiddenScope, name: String?, tmdbId: Int? = null): Boolean {
        // A matching positive TMDB id hides the item even when its name differs; otherwise the
        // normalized name decides.
        if (tmdbId != null && tmdbId > 0 && itemTmdbIds[scope]?.contains(tmdbId) == true) return true
        val key = name?.takeIf { it.isNotBlank() }?.let { normalize(it) } ?: return false
        return itemKeys[scope]?.contains(key) == true
    }

    fun isCategoryHidden(scope: HiddenScope, category: String?): Boolean {
        // Null or blank categories are never hidden.
        val key = category?.takeIf { it.isNotBlank() }?.let { normalize(it) } ?: return false
        return categoryKeys[scope]?.contains(key) == true
    }

    companion object {
        /** Collapses whitespace runs to single spaces, trims, and lowercases. */
        fun normalize(value: String): String {
            // Example: "  Foo \t Bar " becomes "foo bar". Leading whitespace sets no pending space
            // because the builder is still empty, and trailing whitespace leaves a pending space
            // that is never written.
            val sb = StringBuilder(value.length)
            var pendingSpace = false
            for (ch in value) {
                if (ch.isWhitespace()) {
                    pendingSpace = sb.isNotEmpty()
                } else {
                    if (pendingSpace) sb.append(' ')
                    sb.append(ch)
                    pendingSpace = false
                }
            }
            return sb.toString().lowercase(Locale.ROOT)
        }

        fun decode(raw: String?): HiddenContent {
            if (raw.isNullOrBlank()) return HiddenContent()
            // Any JSON parse failure yields empty content rather than throwing.
            return runCatching {
                val arr = JSONObject(raw).optJSONArray("entries") ?: JSONArray()
                val out = mutableListOf<HiddenEntry>()
                val seen = HashSet<String>()
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    // Entries with an unknown scope or kind code, or a blank name, are skipped.
                    val scope = HiddenScope.fromCode(obj.optString("s")) ?: continue
                    val kind = HiddenKind.fromCode(obj.optString("k")) ?: continue
                    val name = obj.optString("n").trim()
                    if (name.isEmpty()) continue
                    // tmdb becomes null when it is missing, JSON null, or not positive; a missing
                    // "at" becomes 0.
                    val entry = HiddenEntry(
                        scope = scope,
                        kind = kind,
                        name = name,
                        tmdbId = obj.takeIf { it.has("tmdb") && !it.isNull("tmdb") }
                            ?.optInt("tmdb")
                            ?.takeIf { it > 0 },
                        addedAt = obj.optLong("at", 0L)
                    )
                    // For duplicate ids, the first occurrence wins.
                    if (seen.add(entry.id)) out += entry
                }
                HiddenContent(out)
            }.getOrDefault(HiddenContent())
        }

        fun encode(content: HiddenContent): String {
            val arr = JSONArray()
            content.entries.forEach { entry ->
                arr.put(
                    JSONObject().apply {
                        put("s", entry.scope.code)
                        put("k", entry.kind.code)
                        put("n", entry.name)
                        // A null tmdbId is omitted, and decode reads that back as null.
                        entry.tmdbId?.let { put("tmdb", it) }
                        put("at", entry.addedAt)
                    }
                )
            }
            // The "v" field is written, but decode does not read it.
            return JSONObject()
                .put("v", 1)
                .put("entries", arr)
                .toString()
        }
    }
}
