package com.solnovex.iptv.ui.screens.onboarding

/**
 * Feedback shown by the wizard. [isError] marks the messages shown as errors.
 */
enum class OnboardingMessage(val isError: Boolean) {
    INVALID_EMAIL(true),
    PASSWORD_TOO_SHORT(true),
    PASSWORD_REQUIRED(true),
    ACCOUNT_BLOCKED(true),
    /**
     * RESET_SENT and GOOGLE_UNAVAILABLE are the only messages not shown as errors.
     */
    RESET_SENT(false),
    GOOGLE_UNAVAILABLE(false),
    GOOGLE_FAILED(true),
    RESTORE_FAILED(true),
}
