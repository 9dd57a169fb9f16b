package com.solnovex.iptv.ui.screens.onboarding

import android.content.Context

import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException

import java.util.concurrent.CancellationException

/**
 * Runs the Google sign-in through Credential Manager and forwards the
 * result to the ViewModel, classifying failures (cancelled → nothing,
 * no credential → unavailable, anything else → failed).
 */
internal class GoogleSignInAction(
    private val context: Context,
    private val viewModel: OnboardingViewModel,
) {
    /**
     * Suspends until Credential Manager answers, creating a new manager on each call.
     */
    suspend fun signIn() {
        // The order of the catch clauses matters: the cancellation cases must come before the
        // final Exception clause, which would otherwise absorb them.
        try {
            viewModel.onGoogleResult(
                CredentialManager.create(context).getCredential(
                    context = context,
                    request = viewModel.googleSignInRequest(),
                ),
            )
        } catch (e: CancellationException) {
            // Coroutine cancellation must propagate, never be reported
            // as a Google error or swallowed.
            throw e
        } catch (_: GetCredentialCancellationException) {
            // User backed out of the account picker — no action.
        } catch (_: NoCredentialException) {
            // No credential available.
            viewModel.onGoogleUnavailable()
        } catch (e: Exception) {
            // The message may be null; the ViewModel receives it as is.
            viewModel.onGoogleFailed(e.message)
        }
    }
}
