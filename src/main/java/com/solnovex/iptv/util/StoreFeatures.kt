package com.solnovex.iptv.util

import com.solnovex.iptv.BuildConfig

/**
 * Per-store capability flags, taken from the build's [BuildConfig].
 */
object StoreFeatures {

    /** Store this build targets. */
    val store: String get() = "sideload"

    val ads: Boolean get() = BuildConfig.ADS_ENABLED

    /** The in-app support purchases. */
    val supportPurchases: Boolean get() = BuildConfig.PLAY_BILLING_ENABLED

    /**
     * Sign-in and cast both follow the same GMS flag.
     */
    val googleSignIn: Boolean get() = BuildConfig.GMS_ENABLED

    val cast: Boolean get() = BuildConfig.GMS_ENABLED

    val playRatePrompt: Boolean get() = false

    /**
     * Pinned to "sideload", matching store above.
     */
    fun updateTarget(packageName: String, serverUrl: String?): String =
        updateTarget("sideload", packageName, serverUrl)

    /**
     * Where to send the user for an update: the store's app page, or for
     * sideload an http(s) server URL when one is given.
     */
    fun updateTarget(store: String, packageName: String, serverUrl: String?): String {
        // Any URL starting with "http" is accepted, which covers https. A non-matching or null URL
        // falls back to the market link for sideload.
        val url = serverUrl?.takeIf { it.startsWith("http") }
        return when (store) {
            "sideload" -> url ?: "market://details?id=$packageName"
            "huawei" -> "appmarket://details?id=$packageName"
            "amazon" -> "amzn://apps/android?p=$packageName"
            else -> "market://details?id=$packageName"
        }
    }
}
