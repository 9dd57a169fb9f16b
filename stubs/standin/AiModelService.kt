// Stand-in for the AI model services the subtitle translation calls (served under /ai/): Groq,
// OpenAI and DeepSeek chat/completions and Gemini generateContent, each at its own API's path, with
// its model id and API key from data/ai-models.json (a wrong key or model is refused as the
// service refuses it). The answer is computed from the request: the prompt's JSON array of
// subtitle lines comes back in the same order, each word the glossary of the prompt's target
// language knows put in that language, in the API's reply form.
package com.solnovex.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

internal class AiModelService(server: StandInServer) {
    private val spec = JsonParser.parseString(File(server.data.dir, "ai-models.json").readText()).asJsonObject
    private val providers = spec.getAsJsonObject("providers")
    private val glossary = spec.getAsJsonObject("glossary")

    fun handle(c: Call, rest: String) {
        val name = rest.substringBefore('/')
        val p = providers.objOrNull(name)?.takeIf { c.method == "POST" && rest.substringAfter('/') == it.str("path") }
            ?: return c.json(404, obj("error" to obj("message" to "Unknown path /$rest", "code" to 404)))
        val gemini = name == "gemini"
        if ((if (gemini) c.q("key") else c.bearer) != p.str("key")) {
            return if (gemini) c.json(400, obj("error" to obj("code" to 400, "message" to "API key not valid. Please pass a valid API key.", "status" to "INVALID_ARGUMENT")))
            else c.json(401, obj("error" to obj("message" to "Incorrect API key provided", "type" to "invalid_request_error", "code" to "invalid_api_key")))
        }
        val body = c.jsonObj()
        val prompt = if (gemini) {
            body.getAsJsonArray("contents")?.firstOrNull()?.asJsonObject?.getAsJsonArray("parts")?.firstOrNull()?.asJsonObject?.str("text")
        } else {
            if (body.str("model") != p.str("model")) {
                return c.json(404, obj("error" to obj("message" to "The model `${body.str("model")}` does not exist", "code" to "model_not_found")))
            }
            body.getAsJsonArray("messages")?.lastOrNull()?.asJsonObject?.str("content")
        }
        val answer = prompt?.let(::translate) ?: return c.json(400, obj("error" to obj("message" to "No subtitle lines in the prompt", "code" to 400)))
        if (gemini) {
            c.json(200, obj("candidates" to listOf(obj("content" to obj("parts" to listOf(obj("text" to answer)), "role" to "model"), "finishReason" to "STOP", "index" to 0))))
        } else {
            c.json(200, obj("id" to "chatcmpl-standin-${nowMs()}", "object" to "chat.completion", "created" to nowMs() / 1000, "model" to p.str("model"),
                "choices" to listOf(obj("index" to 0, "message" to obj("role" to "assistant", "content" to answer), "finish_reason" to "stop"))))
        }
    }

    /** "... into <Language>. Keep ...\n\n[lines]" → the lines as a JSON array, word by word in that language. */
    private fun translate(prompt: String): String? {
        val language = Regex("into (.+?)\\. Keep").find(prompt)?.groupValues?.get(1) ?: return null
        val lines = runCatching { JsonParser.parseString(prompt.substringAfter("\n\n")).asJsonArray }.getOrNull() ?: return null
        val words = glossary.objOrNull(language) ?: JsonObject()
        val out = JsonArray()
        lines.forEach { line ->
            out.add(Regex("[\\p{L}-]+").replace(line.asString) { m ->
                val t = words.str(m.value.lowercase()) ?: return@replace m.value
                if (m.value[0].isUpperCase()) t.replaceFirstChar { it.uppercase() } else t
            })
        }
        return gson.toJson(out)
    }
}
