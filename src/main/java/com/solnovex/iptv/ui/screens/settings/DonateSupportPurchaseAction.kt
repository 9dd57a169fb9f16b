/*
 * Wraps a purchase callback as a no-argument action. When invoked, it resolves an Activity from
 * the context and buys the product, or does nothing if findActivityOrNull returns null.
 */
package com.solnovex.iptv.ui.screens.settings

import android.app.Activity
import android.content.Context

import com.solnovex.iptv.data.repository.SupportProduct

internal class DonateSupportPurchaseAction(
    private val context: Context,
    private val onPurchase: (Activity, SupportProduct) -> Unit,
    private val product: SupportProduct,
) : () -> Unit {
    override fun invoke() {
        val activity = findActivityOrNull(context) ?: return
        onPurchase(activity, product)
    }
}
