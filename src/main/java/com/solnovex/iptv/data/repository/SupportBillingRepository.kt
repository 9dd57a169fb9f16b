package com.solnovex.iptv.data.repository

import android.app.Activity
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Support (donation) purchases through the store, shown by the donate dialog; only where
 * `BuildConfig.PLAY_BILLING_ENABLED`, otherwise [state] is Unavailable.
 */
@Singleton
class SupportBillingRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val _state = MutableStateFlow<SupportPurchaseState>(SupportPurchaseState.Idle)
    val state: StateFlow<SupportPurchaseState> = _state.asStateFlow()

    fun purchase(activity: Activity, product: SupportProduct): Unit =
        TODO("SupportBillingRepository.purchase: launch the store purchase flow for the product; state Purchasing, then Success/Error")
}
