package com.solnovex.iptv.data.repository

import android.content.Context
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.ui.screens.settings.SubtitleAiModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Client-side subtitle pre-processing: SDH/hearing-impaired tag removal and per-cue AI
 * translation using an API key supplied by the user for the chosen provider.
 *
 * The processed cues are written to a temp .srt file and returned as a file:// URI.
 */
@Singleton
class SubtitleAiRepository @Inject constructor(
    private val okHttpClient: OkHttpClient,
    @ApplicationContext private val context: Context
) {

    /** Parses an SRT-formatted string into ordered cues. */
    fun parseSrt(content: String): List<SrtCue> {
        // CRLF and lone CR line endings are turned into LF first, so the blank-line split below
        // works for files saved with any line-ending style.
        val normalized = content
            .replace("\r\n", "\n")
            .replace("\r", "\n")
        // A cue is separated from the next by two or more newlines. A cue whose text contains an
        // empty line ends up in two blocks, and the second block is dropped because it has no
        // timing line.
        val blocks = normalized.split(Regex("\n\n+"))
        val cues = mutableListOf<SrtCue>()

        for (block in blocks) {
            val lines = block.trim().split("\n")
            // A block needs at least a timing line and a text line.
            if (lines.size < 2) continue

            var index = 0
            // The numeric counter is optional. When the first line is not an integer, that line
            // itself is tried as the timing line.
            val counter = lines[index].trim().toIntOrNull()
            if (counter != null) index++
            if (index >= lines.size) continue

            val timeLine = lines[index]
            // The timing regex accepts either a comma or a dot before the milliseconds and
            // requires two-digit hours. Because it uses find, any trailing settings after the end
            // time are ignored and dropped.
            val timeMatch = Regex(
                "(\\d{2}:\\d{2}:\\d{2}[,.]\\d{3})\\s*-->\\s*(\\d{2}:\\d{2}:\\d{2}[,.]\\d{3})"
            ).find(timeLine) ?: continue

            // Every line after the timing line is cue text, and internal line breaks are kept.
            index++
            val text = lines.drop(index).joinToString("\n").trim()
            if (text.isBlank()) continue

            cues.add(
                SrtCue(
                    index = counter ?: (cues.size + 1),
                    startTime = timeMatch.groupValues[1].replace(".", ","),
                    endTime = timeMatch.groupValues[2].replace(".", ","),
                    text = text
                )
            )
        }

        return cues
    }

    /**
     * Output numbering restarts at 1 and ignores cue.index, so gaps left by dropped cues
     * disappear. Each cue is followed by a blank separator line.
     */
    fun serializeSrt(cues: List<SrtCue>): String {
        val sb = StringBuilder()
        cues.forEachIndexed { i, cue ->
            sb.appendLine(i + 1)
            sb.appendLine("${cue.startTime} --> ${cue.endTime}")
            sb.appendLine(cue.text)
            sb.appendLine()
        }
        return sb.toString()
    }

    /** Strips [Foo]/(Bar)/{Baz}/♪ SDH annotations and drops cues left empty. */
    fun removeHearingImpairedTags(cues: List<SrtCue>): List<SrtCue> {
        return cues.map { cue ->
            var text = cue.text
            // Brackets are removed first, then music notes, then each line is trimmed. Cues left
            // blank are filtered out, so the list can shrink.
            text = SDH_BRACKET_PATTERN.matcher(text).replaceAll("")
            text = SDH_MUSIC_NOTE_PATTERN.matcher(text).replaceAll("")
            text = text.lines().joinToString("\n") { it.trim() }.trim()
            cue.copy(text = text)
        }.filter { it.text.isNotBlank() }
    }

    /**
     * Translates all cue texts into [targetLanguageName] using the selected BYOK model, keeping
     * the same cue count/order. Returns [cues] unchanged when there are none or [apiKey] is blank.
     */
    suspend fun translateCues(
        cues: List<SrtCue>,
        targetLanguageName: String,
        model: SubtitleAiModel,
        apiKey: String,
        customEndpointUrl: String = ""
    ): List<SrtCue> = withContext(Dispatchers.IO) {
        // With no cues or no key, the input list is returned without any network call.
        if (cues.isEmpty() || apiKey.isBlank()) return@withContext cues

        val translatedTexts = mutableListOf<String>()
        // Batches run one after another. For example, 130 cues become requests of 60, 60 and 10.
        cues.chunked(BATCH_SIZE).forEach { batch ->
            val result = runCatching {
                translateBatch(batch.map { it.text }, targetLanguageName, model, apiKey, customEndpointUrl)
            }.getOrNull()

            if (result != null && result.size == batch.size) {
                translatedTexts.addAll(result)
            } else {
                // Batch failed or returned a mismatched count; fall back to the original text
                // for those cues rather than desynchronizing the whole track.
                translatedTexts.addAll(batch.map { it.text })
            }
        }

        // Each batch adds exactly batch.size texts, so translatedTexts lines up one-to-one with
        // cues. getOrElse only guards against a length difference.
        cues.mapIndexed { i, cue ->
            cue.copy(text = translatedTexts.getOrElse(i) { cue.text })
        }
    }

    /** Returns null when the provider gives no usable response or the reply can't be parsed. */
    private fun translateBatch(
        texts: List<String>,
        targetLanguageName: String,
        model: SubtitleAiModel,
        apiKey: String,
        customEndpointUrl: String
    ): List<String>? {
        val prompt = buildTranslationPrompt(texts, targetLanguageName)
        // Only GEMINI_1_5_FLASH uses the Gemini request shape; every other model goes through the
        // OpenAI-compatible path. A null reply makes the whole batch fall back.
        val rawResponse = when (model) {
            SubtitleAiModel.GEMINI_1_5_FLASH -> callGemini(prompt, apiKey)
            else -> callOpenAiCompatible(prompt, model, apiKey, customEndpointUrl)
        } ?: return null

        return parseTranslationArray(rawResponse, texts.size)
    }

    private fun buildTranslationPrompt(texts: List<String>, targetLanguageName: String): String {
        // Sending the lines as a JSON array escapes quotes and newlines and marks element
        // boundaries, so the reply can be matched back by position.
        val jsonArray = Gson().toJson(texts)
        return "Translate each string in this JSON array of subtitle lines into " +
                "$targetLanguageName. Keep the same array order and the exact same " +
                "number of elements (${texts.size}). Preserve line breaks within an element. " +
                "Reply with ONLY a valid JSON array of the translated strings, no explanation, " +
                "no markdown fences.\n\n$jsonArray"
    }

    private fun parseTranslationArray(raw: String, expectedSize: Int): List<String>? {
        // Markdown fences are stripped in case the model adds them anyway. "```json" is removed
        // before "```" so the language tag is not left behind, and only a leading or trailing
        // fence is handled.
        val cleaned = raw.trim()
            .removePrefix("```json")
            .removePrefix("```")
            .removeSuffix("```")
            .trim()
        return runCatching {
            // A reply that is not an array, or has non-string elements, throws and becomes null. A
            // length mismatch also returns null, which triggers the caller's fallback.
            val parsed = JsonParser().parse(cleaned).asJsonArray.map { it.asString }
            if (parsed.size != expectedSize) null else parsed
        }.getOrNull()
    }

    /** OpenAI-compatible chat/completions call — covers Groq, OpenAI, DeepSeek, and custom endpoints. */
    private fun callOpenAiCompatible(
        prompt: String,
        model: SubtitleAiModel,
        apiKey: String,
        customEndpointUrl: String
    ): String? {
        // Each model maps to a base URL and model id. CUSTOM posts to the given URL exactly as
        // supplied, with the gpt-4o-mini model id.
        val (endpoint, modelId) = when (model) {
            SubtitleAiModel.GROQ_LLAMA_70B ->
                "${BuildConfig.GROQ_API_BASE_URL}/openai/v1/chat/completions" to "llama-3.3-70b-versatile"
            SubtitleAiModel.OPENAI_GPT4O_MINI ->
                "${BuildConfig.OPENAI_API_BASE_URL}/v1/chat/completions" to "gpt-4o-mini"
            SubtitleAiModel.DEEPSEEK_V3 ->
                "${BuildConfig.DEEPSEEK_API_BASE_URL}/chat/completions" to "deepseek-chat"
            SubtitleAiModel.CUSTOM -> {
                if (customEndpointUrl.isBlank()) return null
                customEndpointUrl to "gpt-4o-mini"
            }
            // Gemini never reaches this path, but the branch keeps the when exhaustive.
            SubtitleAiModel.GEMINI_1_5_FLASH -> return null
        }

        val body = JsonObject().apply {
            addProperty("model", modelId)
            val messages = com.google.gson.JsonArray()
            messages.add(JsonObject().apply {
                addProperty("role", "user")
                addProperty("content", prompt)
            })
            add("messages", messages)
            addProperty("temperature", 0.2)
        }

        val request = Request.Builder()
            .url(endpoint)
            .addHeader("Authorization", "Bearer $apiKey")
            .post(Gson().toJson(body).toRequestBody(JSON_MEDIA_TYPE))
            .build()

        // use closes the response. A non-2xx status or missing body gives null, and missing JSON
        // fields give null through the safe calls. Malformed JSON throws, which the runCatching in
        // translateCues catches.
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            val root = JsonParser().parse(response.body?.string() ?: return null).asJsonObject
            return root.getAsJsonArray("choices")
                ?.firstOrNull()?.asJsonObject
                ?.getAsJsonObject("message")
                ?.get("content")?.asString
        }
    }

    /**
     * The key travels as a query parameter instead of an Authorization header. The reply text is
     * read from candidates[0].content.parts[0].text.
     */
    private fun callGemini(prompt: String, apiKey: String): String? {
        val endpoint =
            "${BuildConfig.GEMINI_API_BASE_URL}/v1beta/models/gemini-1.5-flash:generateContent?key=$apiKey"
        val body = JsonObject().apply {
            val contents = com.google.gson.JsonArray()
            contents.add(JsonObject().apply {
                val parts = com.google.gson.JsonArray()
                parts.add(JsonObject().apply { addProperty("text", prompt) })
                add("parts", parts)
            })
            add("contents", contents)
        }
        val request = Request.Builder()
            .url(endpoint)
            .post(Gson().toJson(body).toRequestBody(JSON_MEDIA_TYPE))
            .build()

        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            val root = JsonParser().parse(response.body?.string() ?: return null).asJsonObject
            return root.getAsJsonArray("candidates")
                ?.firstOrNull()?.asJsonObject
                ?.getAsJsonObject("content")
                ?.getAsJsonArray("parts")
                ?.firstOrNull()?.asJsonObject
                ?.get("text")?.asString
        }
    }

    /**
     * Full on-demand flow: fetch [subtitleUrl], optionally strip SDH tags, optionally translate to
     * [targetLanguageCode] using [aiModel]/[aiApiKey], write the result as a temp .srt, and return
     * its file:// URI for the player to attach as an external subtitle track.
     *
     * Returns null (so the caller can fall back to the original URL) if no processing is requested
     * or fetching/parsing fails.
     */
    suspend fun preprocess(
        subtitleUrl: String,
        subtitleId: String,
        targetLanguageCode: String,
        removeHearingImpaired: Boolean,
        aiTranslateEnabled: Boolean,
        aiAutoSelect: Boolean,
        aiModel: SubtitleAiModel,
        aiApiKey: String
    ): String? = withContext(Dispatchers.IO) {
        val wantsCleaning = removeHearingImpaired
        // Translation runs only when both the enable flag and the auto-select flag are set.
        val wantsTranslation = aiTranslateEnabled && aiAutoSelect
        if (!wantsCleaning && !wantsTranslation) return@withContext null

        // Protocol-relative URLs such as "//host/x.srt" get an https scheme so OkHttp can accept
        // them.
        val fetchUrl = if (subtitleUrl.startsWith("//")) "https:$subtitleUrl" else subtitleUrl
        val request = Request.Builder().url(fetchUrl).build()
        // A thrown error, a non-2xx status or a missing body all return null, letting the caller
        // keep the original URL.
        val rawSrt = runCatching {
            okHttpClient.newCall(request)
                .execute()
                .use { if (it.isSuccessful) it.body?.string() else null }
        }.getOrNull() ?: return@withContext null

        var cues = parseSrt(rawSrt)
        if (cues.isEmpty()) return@withContext null

        // trackId becomes the cache key. For example, "abc" translated to "de" and cleaned becomes
        // "abc_tr_de_sdh". The translation suffix is added even when some batches fell back to the
        // original text.
        var trackId = subtitleId
        if (wantsCleaning) {
            cues = removeHearingImpairedTags(cues)
        }
        if (wantsTranslation && aiApiKey.isNotBlank()) {
            val targetName = localizedLanguageName(targetLanguageCode)
            cues = translateCues(cues, targetName, aiModel, aiApiKey)
            trackId += "_tr_$targetLanguageCode"
        }
        if (wantsCleaning) {
            trackId += "_sdh"
        }

        // The key's hash, taken as unsigned hex, is the file name, so the same inputs write to the
        // same cache file again.
        val outputFile = writeTempSubtitle(serializeSrt(cues), trackId.hashCode().toUInt().toString(16))
        "file://${outputFile.absolutePath}"
    }

    fun writeTempSubtitle(content: String, key: String): File {
        // mkdirs makes sure the cache folder exists, and writeText replaces any earlier file with
        // the same key.
        val dir = File(context.cacheDir, "ai_subtitles").apply { mkdirs() }
        return File(dir, "$key.srt").apply { writeText(content) }
    }

    companion object {
        /**
         * Number of cues sent in one translation request. It sets both the prompt size and the
         * size of the unit that falls back to original text on failure.
         */
        private const val BATCH_SIZE = 60
    }
}
