// Stand-in for a Cloudstream plugin repository (served under /cloudstream/): repo.json naming one
// plugin list, plugins.json (the plugins of data/cloudstream.json with their package URLs) and each
// plugin's package, a small zip holding its manifest.
package com.solnovex.standin

import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.charset.StandardCharsets.UTF_8
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class CloudstreamRepo(private val server: StandInServer) {
    private val spec = JsonParser.parseString(File(server.data.dir, "cloudstream.json").readText()).asJsonObject
    private val plugins = spec.objs("plugins")
    private val repoBase get() = "${server.url}/cloudstream"

    private val routes = Routes().apply {
        get("repo.json") {
            val repo = spec.objOrNull("repository") ?: obj()
            json(200, obj("name" to repo.str("name"), "description" to repo.str("description"), "manifestVersion" to 1,
                "pluginLists" to listOf("$repoBase/plugins.json")))
        }
        get("plugins.json") {
            json(200, plugins.map { it.copyWith("url" to "$repoBase/plugins/${it.str("internalName")}.cs3", "repositoryUrl" to "$repoBase/repo.json", "status" to 1) })
        }
        get("plugins/{file}") { p ->
            val plugin = plugins.firstOrNull { "${it.str("internalName")}.cs3" == p["file"] } ?: return@get text(404, "Not found")
            send(200, pack(plugin.toString()), "application/octet-stream")
        }
    }

    /**
     * The package is a zip with one entry, manifest.json, holding the plugin's catalog object; a
     * plugin package from a real Cloudstream repository also carries the plugin's compiled code.
     */
    private fun pack(manifest: String): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("manifest.json"))
            zip.write(manifest.toByteArray(UTF_8))
            zip.closeEntry()
        }
        return out.toByteArray()
    }

    fun handle(c: Call, rest: String) {
        if (!routes.dispatch(c, rest)) c.json(404, obj("error" to "not found"))
    }
}
