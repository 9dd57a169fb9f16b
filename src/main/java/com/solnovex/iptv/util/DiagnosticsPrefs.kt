package com.solnovex.iptv.util

import android.content.Context

/** The user's opt-in to sending anonymous diagnostics; off until turned on. */
object DiagnosticsPrefs {
    private const val FILE = "diagnostics"
    private const val KEY_ENABLED = "enabled"

    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false)
}
