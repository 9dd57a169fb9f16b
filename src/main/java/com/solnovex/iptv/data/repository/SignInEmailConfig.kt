package com.solnovex.iptv.data.repository

import io.github.jan.supabase.gotrue.providers.builtin.Email

// Fills the email provider config with the sign-in credentials.
internal class SignInEmailConfig(
    private val email: String,
    private val password: String,
) : (Email.Config) -> Unit {
    /**
     * Runs as the email config block, setting both credentials on every call.
     */
    override fun invoke(config: Email.Config) {
        config.email = email
        config.password = password
    }
}
