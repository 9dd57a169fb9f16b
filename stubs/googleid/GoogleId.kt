// Stand-in for Google's "Sign in with Google" Credential Manager library
// (com.google.android.libraries.identity.googleid), which no registry this build uses serves:
// only the option and credential types AuthRepository calls. Without Google Play services no
// provider answers the option, so Credential Manager reports that no credential is available.
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.GetCustomCredentialOption

/** Asks Credential Manager for a Google ID token for [serverClientId]. */
class GetGoogleIdOption private constructor(requestData: Bundle) : GetCustomCredentialOption(
    GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, requestData, requestData, false,
) {
    class Builder {
        private var filterByAuthorizedAccounts = true
        private var serverClientId = ""

        fun setFilterByAuthorizedAccounts(value: Boolean): Builder = apply { filterByAuthorizedAccounts = value }
        fun setServerClientId(value: String): Builder = apply { serverClientId = value }

        fun build(): GetGoogleIdOption = GetGoogleIdOption(Bundle().apply {
            putString(KEY_SERVER_CLIENT_ID, serverClientId)
            putBoolean(KEY_FILTER_BY_AUTHORIZED_ACCOUNTS, filterByAuthorizedAccounts)
        })
    }

    private companion object {
        const val KEY_SERVER_CLIENT_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID"
        const val KEY_FILTER_BY_AUTHORIZED_ACCOUNTS =
            "com.google.android.libraries.identity.googleid.BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS"
    }
}

/** The Google ID token a CustomCredential of [TYPE_GOOGLE_ID_TOKEN_CREDENTIAL] carries. */
class GoogleIdTokenCredential private constructor(val idToken: String) {
    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        private const val KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN"

        fun createFrom(data: Bundle): GoogleIdTokenCredential =
            GoogleIdTokenCredential(requireNotNull(data.getString(KEY_ID_TOKEN)) { "No ID token" })
    }
}
