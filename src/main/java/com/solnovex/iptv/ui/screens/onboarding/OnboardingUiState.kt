package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.data.repository.TvCodeSession

/** Single state model for the onboarding wizard. */
data class OnboardingUiState(
    val step: OnboardingStep = OnboardingStep.WELCOME,
    val steps: List<OnboardingStep> = onboardingSteps(emptySet()),
    val welcomeMode: WelcomeMode = WelcomeMode.CHOOSE,
    val email: String = "",
    val password: String = "",
    val showPassword: Boolean = false,
    val emailStatus: EmailStatus = EmailStatus.IDLE,
    val isBusy: Boolean = false,
    val error: String? = null,
    val message: OnboardingMessage? = null,
    val tvCode: TvCodeSession? = null,
    val signedInEmail: String? = null,
    val finished: Boolean = false,
    val appLanguage: String = "tr",
    val contentLanguage: String = "tr-TR",
    /** Typed profile name ([OnboardingStep.PROFILE]). */
    val profileName: String = "",
    /** Picked avatar ([OnboardingStep.AVATAR]). */
    val avatarId: Int = 1,
    // Creator preferences ([OnboardingStep.PREFERENCES]).
    val themeId: String = "classic",
    val cardLayout: String = "Poster",
    val subtitleMode: SubtitleMode = SubtitleMode.AUTO,
    val audioLanguage: String = "Auto (Original)",
    val maxQuality: String = "Unlimited",
    val dolbyVision: Boolean = false,
    /** Profile created by the wizard. */
    val createdProfileId: String? = null,
    /** Steps the creator skipped. */
    val skippedSteps: Set<OnboardingStep> = emptySet(),
    /** Take-the-tour selection ([DEFAULT_WIZARD_FEATURES]). */
    val features: Set<WizardFeature> = DEFAULT_WIZARD_FEATURES,
)
