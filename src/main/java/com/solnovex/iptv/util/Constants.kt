package com.solnovex.iptv.util

import com.solnovex.iptv.BuildConfig

/** Service addresses the app calls outside Retrofit; the build sets them (BuildConfig). */
object Constants {
    /** Supabase project URL, without a trailing slash. */
    const val SUPABASE_URL = BuildConfig.SUPABASE_URL
    const val SUPABASE_ANON_KEY = BuildConfig.SUPABASE_ANON_KEY

    /** Edge functions of the TV sign-in by code: start a session, then poll its status. */
    const val TV_AUTH_START_URL = "$SUPABASE_URL/functions/v1/tv-auth-start"
    const val TV_AUTH_STATUS_URL = "$SUPABASE_URL/functions/v1/tv-auth-status"
}
