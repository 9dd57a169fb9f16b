/*
 * Wraps an ID token as a function that fills a Supabase IDToken config with that token and the
 * Google provider.
 */
package com.solnovex.iptv.data.repository

import io.github.jan.supabase.gotrue.providers.Google
import io.github.jan.supabase.gotrue.providers.builtin.IDToken

// Configuration block for Supabase Google sign-in.
internal class GoogleSignInConfigBlock(private val idToken: String) : (IDToken.Config) -> Unit {
    override fun invoke(config: IDToken.Config) {
        config.idToken = idToken
        config.provider = Google
    }
}
