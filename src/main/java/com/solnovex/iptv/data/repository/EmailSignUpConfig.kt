/*
 * Returns a lambda that, when applied, fills an email config with the given credentials.
 */
package com.solnovex.iptv.data.repository

import io.github.jan.supabase.gotrue.providers.builtin.Email

internal fun emailSignUpConfig(userEmail: String, userPassword: String): Email.Config.() -> Unit = {
    email = userEmail
    password = userPassword
}
