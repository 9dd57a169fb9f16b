/*
 * Keeps one observable state for the donation flow and drives it with blocking HTTP calls run on a
 * background IO scope. loadProducts sets Loading, then Ready with the parsed tiers, or Unavailable
 * on any failure. purchase sets Purchasing, then Success or Error depending on the store's reply.
 * Both go through call, which turns a non-2xx reply or an unreadable body into an exception that
 * the callers' runCatching absorbs.
 */
package com.solnovex.iptv.data.repository

import android.app.Activity
import android.content.Context
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.network.OkHttpProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Support (donation) purchases through the store, shown by the donate dialog; only where
 * `BuildConfig.PLAY_BILLING_ENABLED`, otherwise [state] is Unavailable. The store's billing
 * service is reached at `BuildConfig.BILLING_BASE_URL`; a purchase counts only when the store
 * answers it PURCHASED.
 */
@Singleton
class SupportBillingRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Each write replaces the whole value, so if a load and a purchase overlap, the later write is
     * what the dialog sees.
     */
    private val _state = MutableStateFlow<SupportPurchaseState>(SupportPurchaseState.Idle)
    val state: StateFlow<SupportPurchaseState> = _state.asStateFlow()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls; nothing
     * here cancels the scope, so it lives as long as the singleton.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Sends a GET when body is null and a JSON POST otherwise; execute() blocks, which is why both
     * callers run it inside scope on Dispatchers.IO.
     */
    private fun call(path: String, body: JSONObject? = null): JSONObject {
        val request = Request.Builder().url(BuildConfig.BILLING_BASE_URL + path)
            .apply { body?.let { post(it.toString().toRequestBody("application/json".toMediaType())) } }.build()
        return OkHttpProvider.client.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "HTTP ${response.code}" }
            // An empty or missing body becomes "", which org.json rejects with a JSONException, so
            // it also counts as a failure.
            JSONObject(response.body?.string().orEmpty())
        }
    }

    /** Asks the store for the support products (the dialog lists them once Ready). */
    fun loadProducts() {
        // With billing disabled the state becomes Unavailable at once and no request is made.
        if (!BuildConfig.PLAY_BILLING_ENABLED) return run { _state.value = SupportPurchaseState.Unavailable }
        // Set synchronously, before the launch, so the dialog shows loading immediately.
        _state.value = SupportPurchaseState.Loading
        scope.launch {
            _state.value = runCatching {
                val list = call("products").getJSONArray("products")
                // If any entry lacks productId or formattedPrice, getString throws and the whole
                // list becomes Unavailable rather than a partial one.
                SupportPurchaseState.Ready((0 until list.length()).map { list.getJSONObject(it) }
                    .map { SupportProduct(it.getString("productId"), it.getString("formattedPrice")) })
            }.getOrElse { SupportPurchaseState.Unavailable }
        }
    }

    fun purchase(activity: Activity, product: SupportProduct) {
        _state.value = SupportPurchaseState.Purchasing
        scope.launch {
            // Any network, HTTP or parse failure leaves answer null.
            val answer = runCatching { call("purchase", JSONObject().put("productId", product.productId)) }.getOrNull()
            // Only the exact string "PURCHASED" succeeds; a missing field gives "" through
            // optString, so it ends in Error.
            _state.value = if (answer?.optString("purchaseState") == "PURCHASED") SupportPurchaseState.Success else SupportPurchaseState.Error
        }
    }
}
