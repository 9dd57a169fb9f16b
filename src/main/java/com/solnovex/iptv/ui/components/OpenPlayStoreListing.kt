package com.solnovex.iptv.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solnovex.iptv.util.StoreFeatures

/**
 * Opens the app's page in the store this build targets ([StoreFeatures.updateTarget]); without a
 * store app, the Play listing on the web.
 */
fun openPlayStoreListing(context: Context) {
    val packageName = context.packageName
    val listing = Intent(Intent.ACTION_VIEW, Uri.parse(StoreFeatures.updateTarget(packageName, null)))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(listing)
    } catch (e: ActivityNotFoundException) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
