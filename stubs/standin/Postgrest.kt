// Stand-in for Supabase PostgREST (served under /supabase/rest/v1/): tables kept in memory with
// select, eq./neq./gt./gte./lt./lte./like./ilike./in./is. filters, order, limit/offset, single-object
// replies, insert and upsert (Prefer: resolution=merge-duplicates, on_conflict), PATCH, DELETE,
// row-level security by the bearer token's user, and /rpc/<fn> upserts. Tables, seed rows and
// functions come from data/postgrest.json.
package com.solnovex.standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal class Postgrest(private val server: StandInServer) {
    private val config = server.data.postgrest

    private class Table(val name: String, spec: JsonObject?) {
        val key: List<String> = spec?.arr("key")?.map { it.asString }?.ifEmpty { null } ?: listOf("id")
        val owner: String? = if (spec == null) "user_id" else spec.str("owner")
        val idType: String = spec?.str("idType") ?: "serial"
        val timestamps: List<String> = spec?.arr("timestamps")?.map { it.asString }.orEmpty()
        var rows = ArrayList<JsonObject>()
        var seq = 0L
    }

    private class Fail(val status: Int, val body: JsonObject) : Exception()

    private val tables = ConcurrentHashMap<String, Table>()

    init {
        config.objOrNull("tables")?.entrySet()?.forEach { (name, spec) ->
            tables[name] = Table(name, spec.asJsonObject).also { t -> t.rows.addAll(spec.asJsonObject.objs("rows").map { it.deepCopy() }) }
        }
    }

    /**
     * Any table name gets an empty in-memory table on first use, owned by user_id unless
     * data/postgrest.json says otherwise; real PostgREST rejects a table missing from its schema
     * cache with an error.
     */
    private fun table(name: String) = tables.getOrPut(name) { Table(name, config.objOrNull("tables")?.objOrNull(name)) }

    fun handle(c: Call, rest: String) {
        if (!server.supabase.apiKeyOk(c)) return
        val bearer = c.bearer
        val userId = if (bearer == null || bearer == SUPABASE_ANON_KEY) null
        else server.supabase.userOf(bearer)?.id ?: return c.json(401, obj("code" to "PGRST301", "message" to "JWT expired or invalid", "details" to null, "hint" to null))
        val parts = rest.split('/').filter { it.isNotEmpty() }
        try {
            when {
                parts.size == 2 && parts[0] == "rpc" -> rpc(c, parts[1], userId)
                parts.size == 1 -> {
                    val t = table(parts[0])
                    synchronized(t) {
                        when (c.method) {
                            "GET", "HEAD" -> select(c, t, userId)
                            "POST" -> insert(c, t, userId)
                            "PATCH" -> update(c, t, userId)
                            "DELETE" -> delete(c, t, userId)
                            else -> c.json(405, obj("message" to "method not allowed"))
                        }
                    }
                }
                else -> c.json(404, obj("message" to "not found"))
            }
        } catch (f: Fail) {
            c.json(f.status, f.body)
        }
    }

    // ── filters ─────────────────────────────────────────────────────────────

    private val reserved = setOf("select", "order", "limit", "offset", "on_conflict", "columns")

    private fun cell(row: JsonObject, col: String): String? =
        row.get(col)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    private fun same(a: String, b: String) = a == b || (a.toDoubleOrNull()?.let { x -> b.toDoubleOrNull() == x } ?: false)
    private fun compare(a: String, b: String) = a.toDoubleOrNull()?.let { x -> b.toDoubleOrNull()?.let { x.compareTo(it) } } ?: a.compareTo(b)
    /**
     * Only * and % become wildcards, and the pattern must match the whole cell; an underscore
     * matches itself, while PostgreSQL LIKE, which PostgREST uses, treats _ as any single
     * character.
     */
    private fun like(pattern: String, ignoreCase: Boolean) = Regex(
        pattern.split('*', '%').joinToString(".*") { Regex.escape(it) },
        if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet(),
    )

    private val operators = setOf("eq", "neq", "gt", "gte", "lt", "lte", "like", "ilike", "in", "is")

    private fun operator(expr: String): String = expr.removePrefix("not.").substringBefore('.', "").takeIf { it in operators }
        ?: throw Fail(400, obj("code" to "PGRST100", "message" to "\"failed to parse filter ($expr)\" (line 1, column 1)", "details" to null, "hint" to null))

    private fun test(row: JsonObject, col: String, expr: String): Boolean {
        val negate = expr.startsWith("not.")
        val op = operator(expr)
        val v = expr.removePrefix("not.").substringAfter('.', "")
        val s = cell(row, col)
        val hit = when (op) {
            "eq" -> s != null && same(s, v)
            "neq" -> s != null && !same(s, v)
            "gt" -> s != null && compare(s, v) > 0
            "gte" -> s != null && compare(s, v) >= 0
            "lt" -> s != null && compare(s, v) < 0
            "lte" -> s != null && compare(s, v) <= 0
            "like" -> s != null && like(v, false).matches(s)
            "ilike" -> s != null && like(v, true).matches(s)
            "in" -> s != null && v.removePrefix("(").removeSuffix(")").split(',').any { same(s, it.trim().trim('"')) }
            "is" -> when (v) { "null" -> s == null; "true", "false" -> s == v; else -> false }
            else -> false
        }
        // A null cell fails every operator except is, so not.eq, not.in and the others keep rows
        // whose column is null; in PostgreSQL such a comparison yields null and the row is left
        // out.
        return hit != negate
    }

    private fun matching(c: Call, t: Table, userId: String?): List<JsonObject> {
        val filters = c.query.filterKeys { it !in reserved }
        filters.values.flatten().forEach(::operator)
        return t.rows.filter { row ->
            (t.owner == null || (userId != null && cell(row, t.owner) == userId)) &&
                filters.all { (col, exprs) -> exprs.all { test(row, col, it) } }
        }
    }

    private fun ordered(c: Call, rows: List<JsonObject>): List<JsonObject> {
        val terms = c.q("order")?.split(',')?.map { it.trim().split('.') }?.filter { it[0].isNotEmpty() } ?: return rows
        val cmp = terms.map { term ->
            val desc = "desc" in term
            val nullsFirst = if ("nullsfirst" in term) true else if ("nullslast" in term) false else desc
            Comparator<JsonObject> { a, b ->
                val x = cell(a, term[0])
                val y = cell(b, term[0])
                when {
                    x == null && y == null -> 0
                    x == null -> if (nullsFirst) -1 else 1
                    y == null -> if (nullsFirst) 1 else -1
                    else -> compare(x, y).let { if (desc) -it else it }
                }
            }
        }.reduce { a, b -> a.thenComparing(b) }
        return rows.sortedWith(cmp)
    }

    private fun project(c: Call, row: JsonObject): JsonObject {
        val select = c.q("select")?.takeIf { it.isNotBlank() && it.trim() != "*" } ?: return row.deepCopy()
        val out = JsonObject()
        // Embedded resources (items with parentheses) are dropped and a ::cast is ignored, and a
        // column the row lacks comes back as null; real PostgREST embeds related tables, applies
        // casts and rejects unknown columns.
        select.split(',').map { it.trim() }.filter { it.isNotEmpty() && '(' !in it }.forEach { item ->
            val plain = item.substringBefore("::")
            val col = plain.substringAfter(':')
            out.add(plain.substringBefore(':'), row.get(col) ?: toJson(null))
        }
        return out
    }

    private fun prefer(c: Call) = c.header("Prefer")?.split(',')?.map { it.trim() }.orEmpty()

    /** Rows as PostgREST answers them: an array, or one object when the client asked for it. */
    private fun reply(c: Call, status: Int, rows: List<JsonObject>, headers: Map<String, String> = emptyMap()) {
        if (c.header("Accept")?.contains("application/vnd.pgrst.object") == true) {
            if (rows.size != 1) return c.json(406, obj("code" to "PGRST116", "details" to "The result contains ${rows.size} rows",
                "hint" to null, "message" to "JSON object requested, multiple (or no) rows returned"))
            return c.json(status, project(c, rows[0]), headers)
        }
        c.json(status, rows.map { project(c, it) }, headers)
    }

    // ── verbs ───────────────────────────────────────────────────────────────

    private fun select(c: Call, t: Table, userId: String?) {
        val all = ordered(c, matching(c, t, userId))
        val offset = c.qInt("offset", 0).coerceAtLeast(0)
        val rows = all.drop(offset).let { r -> c.q("limit")?.toIntOrNull()?.let { r.take(it.coerceAtLeast(0)) } ?: r }
        val total = if ("count=exact" in prefer(c)) all.size.toString() else "*"
        val range = if (rows.isEmpty()) "*/$total" else "$offset-${offset + rows.size - 1}/$total"
        reply(c, 200, rows, mapOf("Content-Range" to range))
    }

    private fun rlsFail(t: Table, userId: String?) = Fail(if (userId == null) 401 else 403, obj(
        "code" to "42501", "details" to null, "hint" to null,
        "message" to "new row violates row-level security policy for table \"${t.name}\""))

    /** Inserts or merges [input] into [t]; all or nothing. Returns the rows written. */
    private fun write(t: Table, input: List<JsonObject>, userId: String?, conflict: List<String>, merge: Boolean, ignore: Boolean): List<JsonObject> {
        val rows = ArrayList(t.rows.map { it.deepCopy() })
        var seq = t.seq
        val out = ArrayList<JsonObject>()
        val now = iso(nowMs())
        for (r0 in input) {
            val r = r0.deepCopy()
            if (t.owner != null) {
                val owner = cell(r, t.owner)
                if (userId == null || (owner != null && owner != userId)) throw rlsFail(t, userId)
                if (owner == null) r.addProperty(t.owner, userId)
            }
            val existing = if (conflict.all { cell(r, it) != null }) rows.firstOrNull { row -> conflict.all { cell(row, it) == cell(r, it) || same(cell(row, it) ?: "", cell(r, it)!!) } } else null
            when {
                existing != null && merge -> {
                    r.entrySet().forEach { (k, v) -> existing.add(k, v) }
                    if ("updated_at" in t.timestamps && !r.has("updated_at")) existing.addProperty("updated_at", now)
                    out += existing
                }
                existing != null && ignore -> Unit
                existing != null -> throw Fail(409, obj("code" to "23505", "hint" to null,
                    "details" to "Key (${conflict.joinToString()})=(${conflict.joinToString { cell(r, it) ?: "" }}) already exists.",
                    "message" to "duplicate key value violates unique constraint \"${t.name}_pkey\""))
                else -> {
                    if (t.key == listOf("id") && !r.has("id")) {
                        if (t.idType == "uuid") r.addProperty("id", UUID.randomUUID().toString()) else r.addProperty("id", ++seq)
                    } else r.get("id")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.let { seq = maxOf(seq, it.asLong) }
                    t.timestamps.forEach { if (!r.has(it)) r.addProperty(it, now) }
                    rows += r
                    out += r
                }
            }
        }
        t.rows = rows
        t.seq = seq
        return out
    }

    private fun insert(c: Call, t: Table, userId: String?) {
        val body: JsonElement = c.jsonBody() ?: throw Fail(400, obj("code" to "PGRST102", "message" to "Empty or invalid json"))
        val input = if (body.isJsonArray) body.asJsonArray.filter { it.isJsonObject }.map { it.asJsonObject } else listOf(body.asJsonObject)
        val p = prefer(c)
        val conflict = c.q("on_conflict")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: t.key
        val written = write(t, input, userId, conflict, "resolution=merge-duplicates" in p, "resolution=ignore-duplicates" in p)
        if ("return=representation" in p) reply(c, 201, written) else c.send(201, null, null)
    }

    private fun update(c: Call, t: Table, userId: String?) {
        val patch = c.jsonObj()
        if (t.owner != null && patch.has(t.owner) && cell(patch, t.owner) != userId) throw rlsFail(t, userId)
        val rows = matching(c, t, userId)
        rows.forEach { row ->
            patch.entrySet().forEach { (k, v) -> row.add(k, v) }
            if ("updated_at" in t.timestamps && !patch.has("updated_at")) row.addProperty("updated_at", iso(nowMs()))
        }
        if ("return=representation" in prefer(c)) reply(c, 200, rows) else c.send(204, null, null)
    }

    private fun delete(c: Call, t: Table, userId: String?) {
        val rows = matching(c, t, userId).toSet()
        t.rows.removeAll { it in rows }
        if ("return=representation" in prefer(c)) reply(c, 200, rows.toList()) else c.send(204, null, null)
    }

    private fun snake(key: String) = key.removePrefix("p_").replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()

    /**
     * Runs no database function: the body's keys (p_ dropped, camelCase to snake_case, so p_showId
     * becomes show_id), the configured set values and now stamps form one row merged into the
     * configured table.
     */
    private fun rpc(c: Call, name: String, userId: String?) {
        val fn = config.objOrNull("rpc")?.objOrNull(name)
            ?: return c.json(404, obj("code" to "PGRST202", "details" to null, "hint" to null,
                "message" to "Could not find the function public.$name without parameters in the schema cache"))
        val row = JsonObject()
        c.jsonObj().entrySet().forEach { (k, v) -> row.add(snake(k), v) }
        fn.objOrNull("set")?.entrySet()?.forEach { (k, v) -> row.add(k, v) }
        fn.arr("now").forEach { if (!row.has(it.asString)) row.addProperty(it.asString, iso(nowMs())) }
        val t = table(fn.str("upsert")!!)
        synchronized(t) { write(t, listOf(row), userId, fn.arr("on_conflict").map { it.asString }, merge = true, ignore = false) }
        c.send(204, null, null)
    }
}
