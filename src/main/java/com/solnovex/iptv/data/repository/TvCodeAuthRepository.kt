/*
 * Calls the TV device-code auth endpoints over HTTP: start posts an empty JSON body to get a
 * session, and poll posts the device code to read its status. Both go through post, which sends
 * the anon key as apikey and bearer token. Non-success responses, blank bodies and exceptions all
 * become null, so start yields null while poll yields Pending.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.network.OkHttpProvider
import com.solnovex.iptv.util.Constants
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.CancellationException

@Singleton
class TvCodeAuthRepository @Inject constructor() {
    private val jsonMedia = "application/json".toMediaType()

    // Yanıt JSON olarak döner; başarısız yanıt, boş gövde veya ağ hatası null.
    private suspend fun post(url: String, body: JSONObject): JSONObject? =
        withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(url)
                    .header("apikey", Constants.SUPABASE_ANON_KEY)
                    .header("Authorization", "Bearer ${Constants.SUPABASE_ANON_KEY}")
                    .post(body.toString().toRequestBody(jsonMedia))
                    .build()
                // execute blocks the thread, hence the IO dispatcher; use closes the response on
                // every path.
                OkHttpProvider.client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@use null
                    val text = response.body?.string().orEmpty()
                    // A non-JSON body throws here and ends up as null through the catch below.
                    if (text.isBlank()) null else JSONObject(text)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the generic catch below does not swallow coroutine
                // cancellation.
                throw e
            } catch (e: Exception) {
                null
            }
        }

    suspend fun start(): TvCodeSession? =
        post(Constants.TV_AUTH_START_URL, JSONObject())?.let(TvCodeAuthParser::parseSession)

    suspend fun poll(deviceCode: String): TvCodePoll =
        post(Constants.TV_AUTH_STATUS_URL, JSONObject().put("device_code", deviceCode))
            ?.let(TvCodeAuthParser::parsePoll)
            ?: TvCodePoll.Pending
}
