package com.solnovex.iptv.data.repository

/** State of the support (donation) purchase flow shown by the donate dialog. */
sealed class SupportPurchaseState {
    data object Idle : SupportPurchaseState()
    data object Loading : SupportPurchaseState()
    data class Ready(val products: List<SupportProduct>) : SupportPurchaseState()
    data object Purchasing : SupportPurchaseState()
    data object Success : SupportPurchaseState()
    data object Unavailable : SupportPurchaseState()
    data object Error : SupportPurchaseState()
}
