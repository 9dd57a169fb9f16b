// Stand-in for the EPG pack host (served under /epg-packs/): index.json (schema 1, with an ETag),
// one gzipped XMLTV pack per country and names.json.gz (channel key -> countries). The packs are
// made at start from data/epg-packs.json and the guide template, and their sha256 computed then.
package com.solnovex.standin

import java.nio.charset.StandardCharsets.UTF_8
import java.util.concurrent.atomic.AtomicInteger
import java.text.Normalizer

internal class EpgPacks(server: StandInServer) {
    private val d = server.data

    /** Files served (index, names, packs) since the last reset; tests read it through /_standin/app. */
    val served = AtomicInteger()

    private class Pack(val file: String, val bytes: ByteArray, val count: Int) {
        val sha256 = sha256Hex(bytes)
    }

    private val packs: Map<String, Pack>
    private val names: Pack
    private val index: ByteArray
    private val etag: String

    init {
        val (from, to) = d.guideWindow()
        val countries = d.epgPacks.objOrNull("countries")?.entrySet().orEmpty()
        packs = countries.associate { (code, list) ->
            val channels = list.asJsonArray.map { it.asJsonObject }
            val xml = xmltv(channels.map { Triple(it.str("id")!!, it.arr("names").map { n -> n.asString }, null) },
                channels.flatMap { d.programmes(it.str("guide"), it.str("id")!!, from, to) })
            code to Pack("${code.lowercase()}.xml.gz", gzip(xml.toByteArray(UTF_8)), channels.size)
        }
        val keys = LinkedHashMap<String, LinkedHashSet<String>>()
        countries.forEach { (code, list) ->
            list.asJsonArray.forEach { ch -> ch.asJsonObject.arr("names").forEach { keys.getOrPut(key(it.asString)) { LinkedHashSet() } += code } }
        }
        names = Pack("names.json.gz", gzip(gson.toJson(obj("keys" to keys.mapValues { it.value.joinToString(",") })).toByteArray(UTF_8)), keys.size)
        index = gson.toJson(obj(
            "schema" to 1, "version" to "${d.today}-1", "generatedAt" to iso(d.startedAt),
            "countries" to packs.mapValues { (_, p) -> obj("file" to p.file, "bytes" to p.bytes.size, "sha256" to p.sha256, "channels" to p.count) },
            "names" to obj("file" to names.file, "bytes" to names.bytes.size, "sha256" to names.sha256, "keys" to names.count),
        )).toByteArray(UTF_8)
        etag = "\"${sha256Hex(index).take(16)}\""
    }

    /** Channel match key: folded, punctuation and quality words dropped ("KICK TV HD" -> "kicktv"). */
    private fun key(name: String) = Normalizer.normalize(name, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()
        .replace("+", " plus ").replace("&", " and ").split(Regex("[^\\p{L}\\p{N}]+"))
        .filter { it.isNotEmpty() && it !in setOf("hd", "fhd", "uhd", "sd", "4k", "hevc") }.joinToString("")

    fun handle(c: Call, rest: String) {
        served.incrementAndGet()
        if (rest == "index.json") {
            if (c.header("If-None-Match") == etag) return c.send(304, null, null, mapOf("ETag" to etag))
            return c.send(200, index, "application/json; charset=utf-8", mapOf("ETag" to etag))
        }
        val pack = (packs.values + names).firstOrNull { it.file == rest } ?: return c.text(404, "Not found")
        c.sendRanged(pack.bytes, "application/gzip")
    }
}
