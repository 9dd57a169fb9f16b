/*
 * Represents authentication as one of four states: loading, signed out, signed in with user
 * details, or failed.
 */
package com.solnovex.iptv.data.repository

sealed class AuthState {
    object Loading : AuthState()
    object NotAuthenticated : AuthState()
    data class Authenticated(
        val userId: String,
        val email: String,
        val profile: UserProfile?
    ) : AuthState()
    data class Error(val message: String) : AuthState()
}
